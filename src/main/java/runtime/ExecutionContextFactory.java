/*
 * Builds a fresh ExecutionContext on every get call. It pulls each dependency from the provider it
 * was given and casts it to the type the constructor needs.
 */
package runtime;

import backends.BackendStore;

import factories.Factory;

import persistence.EventStore;

import providers.Provider;

import synchronization.Synchronizer;

import timing.WallClock;

import transport.WallClockFactory;

import java.util.concurrent.Executor;

public final class ExecutionContextFactory implements Factory {
    public final Provider executorProvider;
    public final Provider storeProvider;
    /**
     * Unlike the other four, the wall clock source is a WallClockFactory rather than a plain
     * Provider.
     */
    public final WallClockFactory wallClockProvider;
    public final Provider eventStoreProvider;
    public final Provider synchronizerProvider;

    public ExecutionContextFactory(
            Provider executorProvider,
            Provider storeProvider,
            WallClockFactory wallClockProvider,
            Provider eventStoreProvider,
            Provider synchronizerProvider) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.wallClockProvider = wallClockProvider;
        this.eventStoreProvider = eventStoreProvider;
        this.synchronizerProvider = synchronizerProvider;
    }

    @Override
    public final Object get() {
        return new ExecutionContext(
                (Executor) executorProvider.get(),
                (BackendStore) storeProvider.get(),
                (WallClock) wallClockProvider.get(),
                (EventStore) eventStoreProvider.get(),
                (Synchronizer) synchronizerProvider.get());
    }
}
