package app.registry

/** A taximeter's distance and time, at the base rate and at the extra rate. */
class TaximeterState {
    @JvmField var baseDistance = 0f
    @JvmField var extraDistance = 0f
    @JvmField var baseTime = 0L
    @JvmField var extraTime = 0L
}
