package app.fare;

import app.registry.TaximeterState;

import java.util.function.Consumer;

public final class ValueAdder implements Consumer {
    public final int variant;
    public final long delta;

    /**
     * variant 0 adds to extraTime and any other value adds to baseTime, the reverse of
     * TaximeterAdder's variant numbering.
     */
    public ValueAdder(int variant, long delta) {
        this.variant = variant;
        this.delta = delta;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int variant = this.variant;
        TaximeterState tStateBuilder = (TaximeterState) obj;
        long delta = this.delta;
        switch (variant) {
            case 0:
                tStateBuilder.extraTime += delta;
                return;
            default:
                tStateBuilder.baseTime += delta;
                return;
        }
    }
}
