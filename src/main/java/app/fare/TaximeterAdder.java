/*
 * A Consumer that ignores its argument and adds fixed distance and time deltas to the taximeter
 * state held in target: to the base counters for variant 0 and to the extra counters for any other
 * variant.
 */
package app.fare;

import app.registry.TaximeterState;

import java.util.Optional;
import java.util.function.Consumer;

public final class TaximeterAdder implements Consumer {
    public final int variant;
    public final Optional target;
    public final float distanceDelta;
    public final long timeDelta;

    public TaximeterAdder(Optional optional, float distanceDelta, long timeDelta, int variant) {
        this.variant = variant;
        this.target = optional;
        this.distanceDelta = distanceDelta;
        this.timeDelta = timeDelta;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // An empty target throws NoSuchElementException here, because Optional.get requires a
        // value.
        TaximeterState state = (TaximeterState) target.get();
        switch (variant) {
            case 0:
                state.baseDistance += distanceDelta;
                state.baseTime += timeDelta;
                return;
            default:
                state.extraDistance += distanceDelta;
                state.extraTime += timeDelta;
                return;
        }
    }
}
