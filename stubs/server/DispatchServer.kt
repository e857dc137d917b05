// Stand-in for the dispatch server, which cannot be had here: in memory, in process. It keeps what it is told
// about the driver (status, working radius, channels, trips, scheduled jobs, cooldown, SOS alerts, the open offer
// with the driver's bid and arrival time, the trip's stage, distance and tariff, the next job, the finished trip's
// payment and rating, the driver's credit, its rows and transactions, the other drivers that credit can be sent to,
// the driver's profile, payout details and subscriptions, the account's state)
// and computes every answer from that state. A client's booking, its withdrawal, the distance
// driven, the payment's outcome and other outside events are calls on it that a test or a run makes.
package server

class DispatchServer(private val clock: () -> Long = System::currentTimeMillis) {

    /** A trip; a cancelled one records when it was cancelled, and the fee the client pays for it. */
    class Trip(
        val startedAt: Long, val endedAt: Long, val distanceMeters: Int, val fare: Long, val fee: Long,
        val booking: Booking? = null, val cancelled: Boolean = false, val cancellationFee: Long = 0
    )

    enum class CostType { FIXED, ESTIMATED }

    enum class TripStage { TO_PICKUP, ARRIVED, ON_BOARD }

    /**
     * The taximeter's tariff, in piasters: per km and per hour beyond the included metres and minutes; [charges]
     * are added to every fare.
     */
    class Tariff(
        val number: Float, val initialCost: Long, val pricePerKm: Double, val pricePerHour: Double,
        val minimumAmount: Long, val maximumAmount: Long, val includedMeters: Long, val includedMillis: Long,
        val charges: List<Charge> = emptyList()
    )

    /** A charge on a fare: [fixed] piasters plus [percent] of it, on top of the fare or on the fare with those. */
    class Charge(val fixed: Long, val percent: Double, val onTop: Boolean)

    /** A client's discount: a fixed amount, then a percentage of the rest up to [maxPercentAmount]. */
    class Discount(val fixed: Long?, val percent: Double, val maxPercentAmount: Long?)

    enum class PaymentMethod { CONFIRMED, CASH, TERMINAL }

    enum class PaymentStatus { PENDING, SUCCESS, ERROR, EXPIRED }

    /** A job booked for [pickupAt]; the driver accepts it first and starts it when the time comes. */
    class ScheduledJob(val id: String, val booking: Booking, val bookedAt: Long, val pickupAt: Long) {
        var accepted = false
    }

    /** A line of the driver's credit, with what the driver should know of it. */
    class CreditRow(val name: String, val notification: String)

    /** A change of the driver's credit: [amount] in piasters, negative when taken. */
    class Transaction(val at: Long, val category: String, val operation: String, val amount: Long, val comment: String)

    /** Another driver, whom credit can be sent to; [balance] and [transactions] are that driver's. */
    class Driver(val id: String, val name: String, val phone: String, val vehicleNumber: String) {
        var balance = 0L
        val transactions = mutableListOf<Transaction>()
    }

    /** What the dispatcher knows of the driver. */
    class Profile(val name: String, val phone: String, val vehicle: String, val plate: String)

    /** A field of the driver's payout details: a text, or a document's photo as JPEG bytes. */
    class PayoutField(val title: String, val photo: Boolean, val required: Boolean) {
        var text = ""
        var jpeg: ByteArray? = null
    }

    /** The office's review of the payout details sent. */
    enum class PayoutReview { PENDING, APPROVED, REJECTED }

    /**
     * A subscription of the driver: its [level], its [fields], each a name and a value, its [hint] and the [goals] that
     * reach its next level.
     */
    class Subscription(
        val title: String, val level: String, val fields: List<Pair<String, String>>, val hint: String = "",
        val goals: List<Goal> = emptyList()
    )

    /** A subscription's goal: [trips] finished trips. */
    class Goal(val name: String, val trips: Int)

    /** A credit transfer's outcome; [error] says why it failed, null when it went through. */
    class Transfer(val recipient: Driver, val amount: Long, val error: String?)

    /** The payment of a finished trip: the driver's extra costs, how it is paid and what the server answered. */
    class Payment(val trip: Trip) {
        val extras = mutableListOf<Long>()
        var method: PaymentMethod? = null
        var status: PaymentStatus? = null
        var rating: Int? = null

        /** What the client tipped, in piasters. */
        var tip = 0L
    }

    class Address(val text: String, val latitude: Double, val longitude: Double)

    /** A client's booking; [cost] in piasters, the first address is the pickup. */
    class Booking(
        val customerName: String, val customerRating: Double?, val cost: Long, val costType: CostType,
        val channel: String, val priceMultiplier: Double, val message: String, val addresses: List<Address>,
        val pickupDistanceKm: Double, val customerPhone: String = "", val discount: Discount? = null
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
    var tripStage = TripStage.TO_PICKUP
        private set

    /** When the passenger got on board, and the metres driven since. */
    var onBoardAt = 0L
        private set
    var drivenMeters = 0
        private set

    /** When the driver said to be at the pickup, or null. */
    var pickupAt: Long? = null
        private set
    var tariff = Tariff(1f, 1000, 500.0, 3000.0, 2000, 0, 0, 0)

    /** A job the client booked to follow the trip. */
    var nextJob: Booking? = null

    /** The finished trips' payments; the last one is [payment]. */
    val payments = mutableListOf<Payment>()
    val payment: Payment? get() = payments.lastOrNull()

    /** The driver's credit with the dispatcher, in piasters, its rows and its history. */
    var balance = 0L
        private set
    val creditRows = mutableListOf<CreditRow>()
    val transactions = mutableListOf<Transaction>()

    val drivers = mutableListOf<Driver>()
    var profile: Profile? = null

    /** Whether the driver's sign-up has been approved; a new account is registered until the dispatcher activates it. */
    var accountActive = true

    /** The sign-in, a service that is not rebuilt here: the driver is signed in until [signOut]. */
    var signedIn = true
        private set

    fun signOut() {
        signedIn = false
        online = false
    }
    val subscriptions = mutableListOf<Subscription>()

    /** The last credit transfer the driver asked for. */
    var lastTransfer: Transfer? = null
        private set

    /** The driver's card, which top-ups charge. */
    var paymentMethod = "Visa •••• 4242"

    /** The cards the driver stored, each as its last four digits and expiry. */
    val cards = mutableListOf<String>()

    /** The card billing behind top-ups, which cannot be had here: it answers unpaid unless a test sets this. */
    var cardChargesPaid = false

    /** Told when a payment is asked for and when it is answered. */
    val paymentListeners = mutableListOf<Runnable>()
    private var cooldown: Cooldown? = null
    private val channels = linkedMapOf<String, Boolean>()
    private val trips = mutableListOf<Trip>()
    private val scheduledJobs = linkedMapOf<String, ScheduledJob>()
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

    /** Every order channel, and whether the driver takes its orders. */
    fun channels(): Map<String, Boolean> = channels.toMap()

    fun activeChannels(): List<String> = channels.filterValues { it }.keys.toList()

    fun startTrip(distanceMeters: Int, fare: Long, fee: Long) {
        activeTrip = Trip(clock(), 0, distanceMeters, fare, fee)
        tripStage = TripStage.TO_PICKUP
    }

    fun arrived() {
        if (activeTrip != null && tripStage == TripStage.TO_PICKUP) tripStage = TripStage.ARRIVED
    }

    fun passengerOnBoard() {
        if (activeTrip == null || tripStage != TripStage.ARRIVED) return
        tripStage = TripStage.ON_BOARD
        onBoardAt = clock()
        drivenMeters = 0
    }

    /** The car moved [meters] (its position reports); the trip's distance counts them while the passenger is on board. */
    fun drive(meters: Int) {
        if (activeTrip != null && tripStage == TripStage.ON_BOARD) drivenMeters += meters
    }

    /** The passenger is at the destination: the trip ends with [fare], less the server's commission. */
    fun finishTrip(fare: Long) {
        if (activeTrip == null || tripStage != TripStage.ON_BOARD) return
        val trip = Trip(onBoardAt, clock(), drivenMeters, fare, fare * COMMISSION_PERCENT / 100, activeTrip!!.booking)
        trips += trip
        payments += Payment(trip)
        activeTrip = null
    }

    /** An extra cost the driver adds to the finished trip, in piasters. */
    fun addExtra(amount: Long) {
        payment?.takeIf { it.status != PaymentStatus.SUCCESS }?.extras?.add(amount)
    }

    /** Asks for the finished trip's payment; it stays pending until [answerPayment]. */
    fun pay(method: PaymentMethod) {
        val open = payment?.takeIf { it.status != PaymentStatus.SUCCESS } ?: return
        open.method = method
        open.status = PaymentStatus.PENDING
        paymentListeners.forEach { it.run() }
    }

    /** The outcome of the pending payment: the client's bank or terminal answered, or the time ran out. */
    fun answerPayment(status: PaymentStatus) {
        val pending = payment?.takeIf { it.status == PaymentStatus.PENDING } ?: return
        pending.status = status
        paymentListeners.forEach { it.run() }
    }

    /** Stores a card for top-ups (no charge): it becomes the driver's card. */
    fun addCard(number: String, expiry: String, holder: String) {
        val card = "•••• ${number.takeLast(4)} $expiry"
        cards += card
        paymentMethod = "$holder, $card".trim(',', ' ')
    }

    /** The payout details the driver fills in, and the office's review of them, none before they are sent. */
    val payoutFields = mutableListOf<PayoutField>()
    var payoutReview: PayoutReview? = null

    /** The texts of the payout fields, in their order (a photo field's is not read); sent, they wait for review. */
    fun sendPayout(texts: List<String>) {
        payoutFields.forEachIndexed { i, field -> if (!field.photo) field.text = texts[i] }
        payoutReview = PayoutReview.PENDING
    }

    fun storePayoutPhoto(index: Int, jpeg: ByteArray) {
        payoutFields[index].jpeg = jpeg
    }

    /** Charges the driver's card [amount] piasters for credit; paid, the balance rises and the top-up is recorded. */
    fun topUp(amount: Long): Boolean {
        if (amount <= 0 || !cardChargesPaid) return false
        balance += amount
        transactions += Transaction(clock(), "Top-up", "Card payment", amount, paymentMethod)
        return true
    }

    /** The drivers whose name (type 0), phone number (1) or vehicle number (2) holds [query]. */
    fun searchDrivers(type: Int, query: String): List<Driver> {
        if (query.isBlank()) return emptyList()
        return drivers.filter {
            when (type) {
                1 -> query.any(Char::isDigit) && it.phone.filter(Char::isDigit).contains(query.filter(Char::isDigit))
                2 -> it.vehicleNumber.contains(query.trim(), ignoreCase = true)
                else -> it.name.contains(query.trim(), ignoreCase = true)
            }
        }
    }

    /** Sends [amount] piasters of the driver's credit to [recipient]; both record it with [notes]. */
    fun transferCredit(recipient: Driver, amount: Long, notes: String): Transfer {
        val error = when {
            amount <= 0 -> "The amount must be above zero"
            amount > balance -> "Not enough credit: the balance is ${"%.2f".format(balance / 100.0)} EGP"
            else -> null
        }
        if (error == null) {
            balance -= amount
            recipient.balance += amount
            transactions += Transaction(clock(), "Transfer", "Sent to ${recipient.name}", -amount, notes)
            recipient.transactions += Transaction(clock(), "Transfer", "Received", amount, notes)
        }
        return Transfer(recipient, amount, error).also { lastTransfer = it }
    }

    /** The driver's rating of the finished trip's passenger, 1 to 5. */
    fun ratePassenger(stars: Int) {
        payment?.rating = stars.coerceIn(1, 5)
    }

    /** The trip ends unfinished; a client who cancels after the driver arrived pays [CANCELLATION_FEE]. */
    fun cancelTrip(byClient: Boolean = false) {
        val trip = activeTrip ?: return
        val fee = if (byClient && tripStage != TripStage.TO_PICKUP) CANCELLATION_FEE else 0
        trips += Trip(trip.startedAt, clock(), 0, 0, 0, trip.booking, true, fee)
        activeTrip = null
    }

    /** How many trips the driver finished. */
    fun finishedTrips() = trips.count { !it.cancelled }

    /** The driver's trips, finished and cancelled, newest first. */
    fun pastTrips(): List<Trip> = trips.asReversed().sortedByDescending { it.endedAt }

    fun paymentOf(trip: Trip): Payment? = payments.find { it.trip === trip }

    fun addTrip(trip: Trip) {
        trips += trip
    }

    /** The driver's totals over the trips that ended at or after [since]. */
    fun totals(since: Long): Totals {
        val done = trips.filter { it.endedAt >= since && !it.cancelled }
        return Totals(
            done.sumOf { it.endedAt - it.startedAt }, done.size, done.sumOf { it.distanceMeters },
            done.sumOf { it.fare - it.fee }, done.sumOf { it.fare })
    }

    fun addScheduledJob(id: String, booking: Booking, pickupAt: Long) {
        scheduledJobs[id] = ScheduledJob(id, booking, clock(), pickupAt)
    }

    /** The scheduled jobs, soonest first. */
    fun scheduledJobs(): List<ScheduledJob> = scheduledJobs.values.sortedBy { it.pickupAt }

    fun newScheduledJobs(): Int = scheduledJobs.values.count { !it.accepted }

    /** The driver takes the scheduled job [id]; false when it is gone or taken. */
    fun acceptScheduledJob(id: String): Boolean {
        val job = scheduledJobs[id]?.takeIf { !it.accepted } ?: return false
        job.accepted = true
        return true
    }

    /** The driver gives back the accepted job [id]: it is offered again. */
    fun releaseScheduledJob(id: String) {
        scheduledJobs[id]?.accepted = false
    }

    /** The accepted job [id] becomes the trip, on the way to its pickup; false when it is not the driver's or a trip runs. */
    fun startScheduledJob(id: String): Boolean {
        val job = scheduledJobs[id]?.takeIf { it.accepted } ?: return false
        if (activeTrip != null) return false
        scheduledJobs.remove(id)
        activeTrip = Trip(clock(), 0, 0, job.booking.cost, 0, job.booking)
        tripStage = TripStage.TO_PICKUP
        pickupAt = job.pickupAt
        return true
    }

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
        tripStage = TripStage.TO_PICKUP
        pickupAt = taken.arrivalMinutes?.let { clock() + it * 60_000L }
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
        const val COMMISSION_PERCENT = 10
        const val CANCELLATION_FEE = 1500L
    }
}
