// Stand-in for the dispatch server, which cannot be had here: in memory, in process. It keeps what it is told
// about the driver (status, working radius, channels, trips, scheduled jobs, cooldown, SOS alerts) and computes
// every answer from that state. A client's booking, the end of a trip and other outside events are calls on it
// that a test or a run makes.
package server

class DispatchServer(private val clock: () -> Long = System::currentTimeMillis) {

    class Trip(val startedAt: Long, val endedAt: Long, val distanceMeters: Int, val fare: Long, val fee: Long)

    class Totals(val durationMillis: Long, val rides: Int, val distanceMeters: Int, val earned: Long, val earnedWithFees: Long)

    class Cooldown(val title: String, val until: Long)

    class Sos(val at: Long, val latitude: Double?, val longitude: Double?)

    var online = false
        private set
    var workingRadiusKm = 5
        private set
    var futureOrdersWhenOffline = false
    var activeTrip: Trip? = null
        private set
    private var cooldown: Cooldown? = null
    private val channels = linkedMapOf<String, Boolean>()
    private val trips = mutableListOf<Trip>()
    private val scheduledJobs = mutableMapOf<String, Boolean>()
    val sosAlerts = mutableListOf<Sos>()
    val nearbyDrivers = mutableListOf<Pair<Double, Double>>()

    /** Going online is refused during a cooldown; going offline always succeeds. */
    fun setOnline(value: Boolean): Boolean {
        if (value && cooldown() != null) return false
        online = value
        return true
    }

    /** Keeps the radius within [MIN_RADIUS_KM, MAX_RADIUS_KM] and answers the radius it keeps. */
    fun setWorkingRadius(km: Int): Int {
        workingRadiusKm = km.coerceIn(MIN_RADIUS_KM, MAX_RADIUS_KM)
        return workingRadiusKm
    }

    fun setChannel(name: String, active: Boolean) {
        channels[name] = active
    }

    fun activeChannels(): List<String> = channels.filterValues { it }.keys.toList()

    fun startTrip(distanceMeters: Int, fare: Long, fee: Long) {
        activeTrip = Trip(clock(), 0, distanceMeters, fare, fee)
    }

    fun addTrip(trip: Trip) {
        trips += trip
    }

    /** The driver's totals over the trips that ended at or after [since]. */
    fun totals(since: Long): Totals {
        val done = trips.filter { it.endedAt >= since }
        return Totals(
            done.sumOf { it.endedAt - it.startedAt }, done.size, done.sumOf { it.distanceMeters },
            done.sumOf { it.fare - it.fee }, done.sumOf { it.fare })
    }

    fun addScheduledJob(id: String) {
        scheduledJobs[id] = false
    }

    fun newScheduledJobs(): Int = scheduledJobs.count { !it.value }

    fun startCooldown(title: String, durationMillis: Long) {
        cooldown = Cooldown(title, clock() + durationMillis)
        online = false
    }

    /** The cooldown still running, or null. */
    fun cooldown(): Cooldown? = cooldown?.takeIf { it.until > clock() }

    fun sos(latitude: Double?, longitude: Double?) {
        sosAlerts += Sos(clock(), latitude, longitude)
    }

    companion object {
        const val MIN_RADIUS_KM = 1
        const val MAX_RADIUS_KM = 50
    }
}
