package app.registry

/** What the taximeter measured: metres and ms, at base and extra rates. */
class TaximeterReading(
    @JvmField val tariffNumber: Float?,
    @JvmField val baseDistance: Double,
    @JvmField val extraDistance: Double,
    @JvmField val baseTime: Long,
    @JvmField val extraTime: Long
)
