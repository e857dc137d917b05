package app.fare;

import app.registry.TaximeterState;

import java.util.Optional;
import java.util.function.Consumer;

public final class TaximeterAdder implements Consumer {
    public final int variant;
    public final Optional target;
    public final float distanceDelta;
    public final long timeDelta;

    /**
     * variant 0 targets base distance and time. Any other value targets extra distance and time.
     */
    public TaximeterAdder(Optional optional, float distanceDelta, long timeDelta, int variant) {
        this.variant = variant;
        this.target = optional;
        this.distanceDelta = distanceDelta;
        this.timeDelta = timeDelta;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int variant = this.variant;
        TaximeterState tStateBuilder = (TaximeterState) obj;
        float distanceDelta = this.distanceDelta;
        long timeDelta = this.timeDelta;
        Optional optional = this.target;
        switch (variant) {
            case 0:
                TaximeterState tStateBuilder2 = (TaximeterState) optional.get();
                tStateBuilder2.baseDistance += distanceDelta;
                ((TaximeterState) optional.get()).baseTime += timeDelta;
                return;
            default:
                TaximeterState tStateBuilder3 = (TaximeterState) optional.get();
                tStateBuilder3.extraDistance += distanceDelta;
                ((TaximeterState) optional.get()).extraTime += timeDelta;
                return;
        }
    }
}
