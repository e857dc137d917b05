/*
 * A Consumer that adds delta to the TaximeterState passed to accept: to extraTime for variant 0
 * and to baseTime for any other variant, the reverse order of TaximeterAdder.
 */
package app.fare;

import app.registry.TaximeterState;

import java.util.function.Consumer;

public final class ValueAdder implements Consumer {
    public final int variant;
    public final long delta;

    public ValueAdder(int variant, long delta) {
        this.variant = variant;
        this.delta = delta;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        TaximeterState state = (TaximeterState) obj;
        switch (variant) {
            case 0:
                state.extraTime += delta;
                return;
            default:
                state.baseTime += delta;
                return;
        }
    }
}
