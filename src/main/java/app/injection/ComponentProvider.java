/*
 * Resolves one binding of an AppComponent, chosen by an integer kind that is fixed when the
 * provider is built. get() switches on kind and returns the parent SingletonComponent, the owner's
 * default instance, or a value taken from one of the owner's providers or factory methods. Most of
 * those values go through Checks.checkProvided or Checks.checkNotNull before they are returned.
 * Each call asks the owner again, so whether an instance is shared depends on the owner's
 * provider, not on this class. Several kinds resolve to the same binding: 0, 9 and 19 give the
 * parent; 1, 10 and 21 the default instance; 4 and 12 preferences; 7 and 15 the card manager; 8
 * and 17 the remote store.
 */
package app.injection;

import app.card.CardManager;

import app.data.LocalStore;
import app.data.RemoteStore;

import app.domain.DomainRepository;
import app.domain.DomainService;

import app.flow.StateHolder;

import app.inject.InstanceProvider;

public final class ComponentProvider implements InstanceProvider {
    /**
     * Component whose parent, module, providers and factory methods are read on every get() call;
     * nothing here caches their results.
     */
    public final AppComponent owner;
    /**
     * Selects the branch of get(). Values 0 to 21 each have their own case, and every other value,
     * including negatives, goes to the default branch.
     */
    public final int kind;

    public ComponentProvider(AppComponent owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // Each kind selects one binding of the component.
    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // The parent is cast to SingletonComponent on each call, so a parent of another
                // type throws ClassCastException here rather than at construction.
                return (app.core.SingletonComponent) owner.parent;
            case 1:
                return owner.defaultInstance();
            case 2: {
                app.tracking.Tracker tracker = (app.tracking.Tracker) owner.trackerProvider.get();
                app.checks.Checks.checkProvided(tracker);
                return tracker;
            }
            case 3: {
                Object dependency = owner.module;
                // Unlike the other provider branches, this one takes the DomainService from the
                // parent component's services holder rather than from the owner, and checks it
                // with checkNotNull instead of checkProvided.
                DomainService instance = (DomainService) ((app.core.SingletonComponent) owner.parent).services.domainServiceProvider.get();
                app.checks.Checks.checkNotNull(instance);
                return instance;
            }
            case 4: {
                app.preferences.Preferences preferences = (app.preferences.Preferences) owner.preferencesProvider.get();
                app.checks.Checks.checkProvided(preferences);
                return preferences;
            }
            case 5: {
                LocalStore store = (LocalStore) owner.localStoreProvider.get();
                app.checks.Checks.checkProvided(store);
                return store;
            }
            case 6: {
                app.backend.BackendClient client = (app.backend.BackendClient) owner.backendClientProvider.get();
                app.checks.Checks.checkProvided(client);
                return client;
            }
            case 7: {
                CardManager cards = owner.cardManager();
                app.checks.Checks.checkProvided(cards);
                return cards;
            }
            case 8: {
                RemoteStore store = owner.remoteStore();
                app.checks.Checks.checkProvided(store);
                return store;
            }
            case 9:
                return (app.core.SingletonComponent) owner.parent;
            case 10:
                return owner.defaultInstance();
            case 11: {
                app.session.UserSession session = (app.session.UserSession) owner.userSessionProvider.get();
                app.checks.Checks.checkProvided(session);
                return session;
            }
            case 12: {
                app.preferences.Preferences preferences = (app.preferences.Preferences) owner.preferencesProvider.get();
                app.checks.Checks.checkProvided(preferences);
                return preferences;
            }
            case 13: {
                StateHolder state = owner.stateHolder();
                app.checks.Checks.checkProvided(state);
                return state;
            }
            case 14: {
                app.content.ContentLoader loader = owner.contentLoader();
                app.checks.Checks.checkProvided(loader);
                return loader;
            }
            case 15: {
                CardManager cards = owner.cardManager();
                app.checks.Checks.checkProvided(cards);
                return cards;
            }
            case 16: {
                DomainRepository repository = (DomainRepository) owner.domainRepositoryProvider.get();
                app.checks.Checks.checkProvided(repository);
                return repository;
            }
            case 17: {
                RemoteStore store = owner.remoteStore();
                app.checks.Checks.checkProvided(store);
                return store;
            }
            case 18: {
                app.time.Clock clock = (app.time.Clock) owner.clockProvider.get();
                app.checks.Checks.checkProvided(clock);
                return clock;
            }
            case 19:
                return (app.core.SingletonComponent) owner.parent;
            case 20: {
                Object dependency$1 = owner.module;
                // Returns the static FeatureRegistry.INSTANCE, so every call for kind 20 yields
                // the same object.
                app.features.FeatureRegistry instance$1 = app.features.FeatureRegistry.INSTANCE;
                app.checks.Checks.checkNotNull(instance$1);
                return instance$1;
            }
            case 21:
                return owner.defaultInstance();
            default: {
                // Any kind not matched above calls the backend client provider and then returns a
                // newly built DefaultValues(18), so callers of this branch never share an
                // instance.
                app.backend.BackendClient client = (app.backend.BackendClient) owner.backendClientProvider.get();
                return new app.common.DefaultValues(18);
            }
        }
    }
}
