/*
 * Provides two bindings by kind. Kind 0 builds a BackendTaskFactory from the backend client of the
 * AppComponent held by a MessagingComponentHolder owner, and wraps it in a FactoryWrapper. Any
 * other kind returns the label string from the owner's AppComponent label provider.
 */
package app.injection;

import app.inject.InstanceProvider;

import com.google.firebase.messaging.MessagingComponentHolder;

public final class ServiceProvider implements InstanceProvider {
    public final Object owner;
    public final int kind;

    public ServiceProvider(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                // The owner is cast differently by kind: MessagingComponentHolder for kind 0 and
                // AppComponent otherwise, so a mismatched owner throws ClassCastException.
                app.backend.BackendClient client = (app.backend.BackendClient) ((AppComponent) ((MessagingComponentHolder) owner).component).backendClientProvider.get();
                app.checks.Checks.checkProvided(client);
                app.workers.BackendTaskFactory factory = new app.workers.BackendTaskFactory(client);
                return new app.wrappers.FactoryWrapper(factory, 3);
            }
            default: {
                String label = (String) ((AppComponent) owner).labelProvider.get();
                app.checks.Checks.checkProvided(label);
                return label;
            }
        }
    }
}
