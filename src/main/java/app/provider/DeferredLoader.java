/*
 * Loads a data flow for one message key. When deferred is set, it wraps the key in an ArraySource,
 * turns that into a flow and maps it through a SourceCallback over the data source. Otherwise it
 * asks the sink to stream the key directly.
 */
package app.provider;

public final class DeferredLoader implements Provider {
    public final app.protocol.MessageKey key;
    public final boolean deferred;
    public final DataSource source;

    public DeferredLoader(DataSource source, boolean deferred, long _unused, app.protocol.MessageKey key) {
        this.source = source;
        this.deferred = deferred;
        this.key = key;
    }

    @Override
    public final app.flow.DataFlow load(app.transport.MessageSink sink) {
        if (deferred) {
            // Only the deferred branch checks the sink up front; requireNonNull throws
            // NullPointerException for null.
            java.util.Objects.requireNonNull(sink);
            app.protocol.MessageKey key = this.key;
            int unusedLevel = app.buildinfo.BuildSettings.level;
            app.arrays.ArraySource creator = new app.arrays.ArraySource(new Object[]{key}, 4);
            return app.flowutil.FlowUtils.wrap(new app.flowops.MappedFlow(5, app.flowutil.FlowUtils.adapt(new app.flowsources.SourceFlow(creator, 3)), new app.callbacks.SourceCallback(source, 19)));
        } else {
            return sink.stream(key);
        }
    }
}
