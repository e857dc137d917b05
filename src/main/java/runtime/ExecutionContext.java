/*
 * Holds the five collaborators used for event scheduling: executor, backend store, wall clock,
 * event store and synchronizer. Each is fixed once by the constructor and never reassigned.
 */
package runtime;

import backends.BackendStore;

import persistence.EventStore;

import synchronization.Synchronizer;

import timing.WallClock;

import transport.TransportRuntime;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class ExecutionContext implements EventScheduler {
    /**
     * Named after TransportRuntime's class, so records follow that logger name's level and handler
     * settings.
     */
    public static final Logger LOGGER = Logger.getLogger(TransportRuntime.class.getName());
    public final Executor executor;
    public final BackendStore store;
    public final WallClock wallClock;
    public final EventStore eventStore;
    public final Synchronizer synchronizer;

    public ExecutionContext(
            Executor executor,
            BackendStore store,
            WallClock wallClock,
            EventStore eventStore,
            Synchronizer synchronizer) {
        this.executor = executor;
        this.store = store;
        this.wallClock = wallClock;
        this.eventStore = eventStore;
        this.synchronizer = synchronizer;
    }
}
