// Stand-in for the dispatch server, which cannot be had here: in memory, in process. It keeps what it is told
// about the driver (status, working radius, channels, trips, scheduled jobs, cooldown, SOS alerts, the open offer
// with the driver's bid and arrival time) and computes every answer from that state. A client's booking, its
// withdrawal, the end of a trip and other outside events are calls on it that a test or a run makes.
package server

class DispatchServer(private val clock: () -> Long = System::currentTimeMillis) {

    class Trip(
        val startedAt: Long, val endedAt: Long, val distanceMeters: Int, val fare: Long, val fee: Long,
        val booking: Booking? = null
    )

    enum class CostType { FIXED, ESTIMATED }

    class Address(val text: String, val latitude: Double, val longitude: Double)

    /** A client's booking; [cost] in piasters, the first address is the pickup. */
    class Booking(
        val customerName: String, val customerRating: Double?, val cost: Long, val costType: CostType,
        val channel: String, val priceMultiplier: Double, val message: String, val addresses: List<Address>,
        val pickupDistanceKm: Double
    )

    /** A booking offered to the driver until [expiresAt], with the driver's answers to it. */
    class Offer(val id: Long, val booking: Booking, val expiresAt: Long, val outsideRadius: Boolean) {
        var bid: Long? = null
        var arrivalMinutes: Int? = null
    }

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
    private var offer: Offer? = null
    private var lastOfferId = 0L
    var offerTimeMillis = 30_000L

    /** Told when an offer is made, taken or withdrawn. */
    val offerListeners = mutableListOf<Runnable>()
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

    /** Offers [booking] to the driver when online, on no trip and with no other offer open; null when not offered. */
    fun book(booking: Booking): Offer? {
        if (!online || activeTrip != null || offer() != null) return null
        val made = Offer(++lastOfferId, booking, clock() + offerTimeMillis, booking.pickupDistanceKm > workingRadiusKm)
        offer = made
        offerListeners.forEach { it.run() }
        return made
    }

    /** The offer still open, or null. */
    fun offer(): Offer? = offer?.takeIf { it.expiresAt > clock() }

    /** The client cancels the booking. */
    fun withdrawOffer() {
        offer = null
        offerListeners.forEach { it.run() }
    }

    /** The driver takes the open offer [id]: its trip starts. False when that offer is gone. */
    fun acceptOffer(id: Long): Boolean {
        val taken = offer()?.takeIf { it.id == id } ?: return false
        offer = null
        activeTrip = Trip(clock(), 0, 0, taken.booking.cost, 0, taken.booking)
        offerListeners.forEach { it.run() }
        return true
    }

    /** The driver's price for the open offer [id], in piasters. False when that offer is gone. */
    fun bid(id: Long, amount: Long): Boolean {
        val open = offer()?.takeIf { it.id == id } ?: return false
        open.bid = amount
        return true
    }

    /** When the driver can be at the pickup of the open offer [id]. False when that offer is gone. */
    fun setArrivalTime(id: Long, minutes: Int): Boolean {
        val open = offer()?.takeIf { it.id == id } ?: return false
        open.arrivalMinutes = minutes
        return true
    }

    fun sos(latitude: Double?, longitude: Double?) {
        sosAlerts += Sos(clock(), latitude, longitude)
    }

    companion object {
        const val MIN_RADIUS_KM = 1
        const val MAX_RADIUS_KM = 50
    }
}
