/*
 * Collects static helpers in BaseCodec's companion: price and trip-time text for fare inputs,
 * cursor column lookup, error JSON parsing, packed float-pair arithmetic, a Mercator projection,
 * location conversion, and a shortcut that feeds a subscriber straight from a Callable publisher.
 * The helpers do not call each other. formatSyncedTime and formatStopCount cast their FareInput
 * receiver to TripState and throw ClassCastException for any other input. BaseCodec itself is an
 * Observer whose kind 9 switches both toString and hashCode to the class's simple name.
 */
package app.holder

import reactive.subscriptions.Emitter
import reactive.subscriptions.ScalarSubscription
import app.text.TextSpec
import reactive.hub.Hub
import reactive.disposables.Subscription
import app.observer.Observer
import async.Scopes
import async.scheduling.IoScheduler
import reactive.tasks.SchedulerTask
import reactive.Schedulers
import app.units.LengthFormatter
import storage.DataStoreDelegate
import payments.model.StripeError
import app.format.DurationFormatter
import app.format.MoneyFormatter
import app.plural.PluralFormatter
import app.res.ResourceStrings
import app.input.FareInput
import app.input.StyleHolder
import app.strings.TextFormatter
import app.domain.GeoFix
import app.domain.LatLng
import app.domain.LocationProvider
import app.domain.Partner
import app.common.SessionIds
import logging.Logger
import serial.encoding.Decoder
import serial.json.JsonDecoder
import storage.codec.Serializer
import streams.Publisher
import streams.Subscriber
import org.json.JSONObject
import app.card.CardLookup
import app.trip.TripState
import payments.json.JsonFields
import reactive.functions.Mapper
import app.map.WorldPoint
import reactive.checks.Checks
import android.database.Cursor
import android.graphics.Paint
import android.location.Location
import android.util.Log
import android.view.KeyEvent
import java.math.BigDecimal
import java.util.concurrent.Callable
import app.registry.ItemStyle
import app.fare.CompositeHelper
import app.fare.FareCalculator

/**
 * Subclasses receive CompositeHelper items through onNext and failures through onError.
 */
abstract class BaseCodec(@JvmField val kind: Int) : Observer {
    /**
     * For kind 9 the hash comes from the simple-name string, so it matches across instances of one
     * class; other kinds keep identity hashing.
     */
    override fun hashCode(): Int = when (kind) { 9 -> toString().hashCode(); else -> super.hashCode() }
    /**
     * The non-null assertion throws for anonymous classes, whose simpleName is null.
     */
    override fun toString(): String = when (kind) { 9 -> this::class.simpleName!!; else -> super.toString() }

    abstract fun onNext(item: CompositeHelper)
    abstract fun onError(e: Throwable)

    companion object {
        @JvmStatic
        @JvmName("asJsonDecoder")
        fun Decoder.asJsonDecoder(): JsonDecoder {
            // as? yields null for any other decoder, which becomes an IllegalStateException naming
            // the actual decoder class.
            return this as? JsonDecoder ?: throw IllegalStateException(
                "This serializer can be used only with Json format." +
                        "Expected Decoder to be JsonDecoder, got ${this::class}")
        }

        @JvmStatic
        fun Subscription?.dispose() {
            // A null receiver is a no-op, so callers can pass a subscription that was never
            // assigned.
            this?.cancel()
        }

        @JvmStatic
        infix fun Long.longsEqual(other: Long): Boolean = this == other

        @JvmStatic
        @JvmName("getColumnIndexOrThrow")
        fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
            // Tries the plain name first, then the backtick-quoted name, so a column selected as
            // `id` is still found by the name id.
            var columnIndex = c.getColumnIndex(name)
            if (columnIndex < 0) {
                // the column may have been selected with a quoted name
                columnIndex = c.getColumnIndex("`$name`")
                if (columnIndex < 0) {
                    columnIndex = -1
                }
            }
            if (columnIndex >= 0) {
                return columnIndex
            }
            // Column names are gathered only for the error message; if reading them fails, the
            // message says unknown rather than raising a second error.
            val availableColumns = try {
                c.columnNames.joinToString()
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                "unknown"
            }
            throw IllegalArgumentException("column '" + name + "' does not exist. Available columns: " + availableColumns)
        }

        @JvmStatic
        @JvmName("formatPrice")
        fun FareInput.formatPrice(formatter: MoneyFormatter): String? {
            // Properties are copied to locals so the null checks smart-cast; route and price must
            // both be non-null, or the result is null.
            val useSyncedClock = useSyncedClock
            val route = route
            val price = price
            if (route != null && price != null) {
                // Adds the extra charges for the cash partner; a null total also gives null.
                val totalPrice = FareCalculator.addAdditionalCharges(route, price, Partner.CASH)
                // With the synced clock the formatter handles the whole total; otherwise the
                // amount, held in cents, is converted and rounded here.
                return if (useSyncedClock == true) formatter.format(totalPrice)
                else totalPrice?.let { money ->
                    val cents = money.amount
                    // Converts cents to major units, e.g. 12345 becomes 123.45.
                    var dollars = if (cents == null) null else cents.toDouble() / 100.toDouble()
                    val cur = money.currency
                    if (dollars != null && cur != null) {
                        // rounding step by currency ordinal; a negative step means no rounding
                        val step = when (cur.ordinal) {
                            0, 1, 20 -> 1.0
                            24 -> 1_000.0
                            122 -> 1.0
                            165 -> 0.1
                            else -> -1.0
                        }
                        // Rounds down to a multiple of the step, only when the amount exceeds the
                        // step: step 1000 and 2500.0 leave remainder 500 and give 2000.0, while
                        // 800.0 stays as it is. BigDecimal built from the decimal strings avoids
                        // binary remainder error, so step 0.1 and 12.37 give 12.3.
                        if (step > 0.0 && dollars > step) {
                            val smallerStep = BigDecimal(step.toString())
                            val bigPrice = BigDecimal(dollars.toString())
                            val remainder = bigPrice.remainder(smallerStep)
                            dollars = bigPrice.subtract(remainder).toDouble()
                        }
                    }
                    // The text is the formatted number, a space, then the currency's toString.
                    formatter.numbers.format(dollars, money.currency) +
                            " " + money.currency?.toString()
                }
            }
            return null
        }

        @JvmStatic
        @JvmName("formatSyncedTime")
        fun FareInput.formatSyncedTime(
            timeInfo: TextFormatter,
            durationFormatter: DurationFormatter
        ): String? {
            val state = (this as TripState)
            // Needs a session whose raw id differs from the none id; a missing session id counts
            // as 0.
            return if (state.hasSession() && (state.session()?.rawId ?: 0L) != SessionIds.none()) {
                val durationToStart = if (state.hasSession()) {
                    val sessionClock = state.clock
                    val elapsedTime = state.elapsedNow()
                    // Locks the clock so the request time, response time and offset are read
                    // together; a request newer than its response means no sync has completed, and
                    // this throws.
                    synchronized(sessionClock) {
                        if (sessionClock.requestTime > sessionClock.responseTime) {
                            throw RuntimeException("TimeSyncer is not initialized")
                        }
                        elapsedTime - sessionClock.offset()
                    }
                } else 0L
                // Compares the clock-adjusted value with wall-clock time and floors the gap at
                // zero: a value 5000 ms ahead gives 5000, and a value in the past gives 0.
                val startToNow = 0L.coerceAtLeast(durationToStart - System.currentTimeMillis())
                val durationMilliSeconds = durationFormatter.format(startToNow)
                timeInfo.format(durationMilliSeconds)
            } else null
        }

        @JvmStatic
        @JvmName("createStrokePaint")
        fun Int.createStrokePaint(strokeWidth: Float): Paint? =
            if (strokeWidth > 0) Paint().apply {
                color = this@createStrokePaint
                setStrokeWidth(strokeWidth)
                style = Paint.Style.STROKE
                isAntiAlias = true
            } else null

        @JvmStatic
        fun StyleHolder.createTextStyle(tInfo: TextFormatter): TextSpec? {
            // The cast throws if style is some other type. A null style or missing text style
            // gives null. Synced styles use the synced label; otherwise a positive size is
            // formatted, and a size of 0 or less gives null.
            val tsInfo = (style as ItemStyle?)?.textStyle
            return tsInfo?.let {
                if (it.synced) tInfo.syncedLabel()
                else if (it.size > 0f) LengthFormatter.format(it.size) else null
            }?.let { textSize ->
                TextSpec(4, textSize, false)
            }
        }

        @JvmStatic
        @JvmName("formatStopCount")
        fun FareInput.formatStopCount(
            cardStyleInfoLookup: CardLookup,
            strings: ResourceStrings,
            numbersFormatter: PluralFormatter
        ): String? {
            val tripState = (this as TripState)
            // the first and the last stop are not counted
            val realStopsCount = tripState.stopCount() - 2
            return if (realStopsCount < 1) null
            else if (realStopsCount == 1) {
                // A failed lookup gives null; otherwise the result of join is returned.
                cardStyleInfoLookup.find(tripState.stopAt(position = 1))
                    ?.join()
            } else strings.formatStops(
                realStopsCount.toString(),
                numbersFormatter.plural(realStopsCount)
            )
        }

        // ACTION_DOWN -> 2, ACTION_UP -> 1, anything else -> 0
        @JvmStatic
        val KeyEvent.keyAction: Int
            @JvmName("createKeyAction") get() = when (getAction()) {
                KeyEvent.ACTION_DOWN -> 2
                KeyEvent.ACTION_UP -> 1
                else -> 0
            }

        @JvmStatic
        inline val Hub.resolveScheduler: Hub
            // The getter builds a new wrapped task from bus.eventBus on every access. Being
            // inline, it is expanded at each call site.
            @JvmName("resolveScheduler") get() =
                Schedulers.wrap(SchedulerTask(bus.eventBus, 1))

        @JvmStatic
        fun JSONObject.parseStripeError(): StripeError {
            val e = this
            // Any exception, including a missing error object, returns the fallback error that has
            // only the generic message. When extra_fields is present, it becomes a map from each
            // key to its raw value.
            return runCatching {
                val json = e.getJSONObject("error")
                StripeError(
                    charge = JsonFields.optString("charge", json), code = JsonFields.optString("code", json),
                    declineCode = JsonFields.optString("decline_code", json), message = JsonFields.optString("message", json),
                    param = JsonFields.optString("param", json), type = JsonFields.optString("type", json),
                    docUrl = JsonFields.optString("doc_url", json),
                    extraFields = json.optJSONObject("extra_fields")
                        ?.let { optional ->
                            optional.keys()
                                .asSequence()
                                .associateWith(optional::get)
                        }
                )
            }.getOrDefault(
                StripeError(
                    message = "An improperly formatted error response was found."
                )
            )
        }

        // adds the packed int pair of other to the packed float pair of this
        @JvmStatic
        infix fun Long.addFloatPairs(other: Long): Long {
            // Splits both longs into high and low 32 bits and adds each int to its float half,
            // e.g. high 1.5f plus int 2 gives 3.5f. Masking the low result keeps its sign bits out
            // of the high half.
            val sumResult1 = java.lang.Float.intBitsToFloat((this shr 32).toInt()) + (other shr 32).toInt()
            val sumResult2 = java.lang.Float.intBitsToFloat((this and 0xFFFFFFFFL).toInt()) + (other and 0xFFFFFFFFL).toInt()
            return (java.lang.Float.floatToRawIntBits(sumResult1).toLong() shl 32) or
                    (java.lang.Float.floatToRawIntBits(sumResult2).toLong() and 0xFFFFFFFFL)
        }

        @JvmStatic
        @JvmName("createDataStore") fun <T> createDataStore(name: String, serializer: Serializer<T>): DataStoreDelegate<T> =
            DataStoreDelegate(
                name, serializer, Scopes.create(IoScheduler.INSTANCE + Scopes.newJob())
            )

        @JvmStatic
        fun Long.roundFloatPair(): Long {
            // Rounds each packed float half to the nearest int; Math.round on a Float returns an
            // Int, e.g. 2.5f gives 3 and -2.5f gives -2. The low half is masked so a negative
            // value does not fill the high bits.
            val f1 = java.lang.Float.intBitsToFloat((this shr 32).toInt())
            val f2 = java.lang.Float.intBitsToFloat((this and 0xFFFFFFFFL).toInt())
            val f1round = Math.round(f1).toLong()
            val f2round = Math.round(f2).toLong()
            val f1RoundConverted = f1round shl 32
            val f2RoundConverted = f2round and 0xFFFFFFFFL
            val f1f2packed = f1RoundConverted or f2RoundConverted
            return f1f2packed
        }

        @JvmStatic
        @JvmName("murmurMix")
        fun Int.murmurMix(): Int {
            var v = this
            // Multiplies, rotates left by 15 bits, then multiplies again; Int multiplication wraps
            // on overflow, so every input gives a result.
            v *= -862048943
            v = Integer.rotateLeft(v, 15)
            v *= 461845907
            return v
        }

        // Mercator projection onto the unit square
        @JvmStatic
        @JvmName("toWorldPoint")
        fun LatLng.toWorldPoint(): WorldPoint {
            val lon = lng
            val lat = lat
            // Maps longitude -180..180 onto x 0..1, e.g. 0 gives 0.5.
            val x = lon / 360.0 + 0.5
            val y = Math.toRadians(lat)
            var siny = Math.sin(y)
            // Computes ln((1+sin)/(1-sin))/2, the Mercator y. Dividing by -2π and adding 0.5 puts
            // the equator at 0.5, with north toward 0.
            siny = Math.log((1.0 + siny) / (1.0 - siny)) * 0.5
            return  WorldPoint(x, siny / (-2 * Math.PI) + 0.5)
        }

        @JvmStatic
        fun Location?.toLocationData(): GeoFix? = this?.let {
            // A null location gives null. Accuracy 0 becomes -1, bearing 0 becomes -1 and bearing
            // exactly 360 becomes 0. Elapsed nanoseconds become milliseconds, e.g. 2_500_000_000
            // gives 2500.
            GeoFix(latitude, longitude, time).apply {
                provider = LocationProvider.FUSED
                accuracy = if (it.accuracy == .0f) -1f else it.accuracy
                speed =    it.speed
                bearing = when (val bearingDegree = it.bearing) {
                    .0f -> -1f
                    360f -> .0f
                    else -> bearingDegree
                }
                isMock = it.isFromMockProvider
                elapsedMillis = it.elapsedRealtimeNanos / 1_000_000L
            }
        }

        // Returns false only when the source is not a Callable, so the caller can subscribe
        // normally; otherwise it handles the subscriber completely and returns true.
        @JvmStatic
        fun <T, R> Publisher<out T>.trySubscribeCallable(
            subscriber: Subscriber<in R>,
            mapper: Mapper<in T, out Publisher<out R>?>
        ): Boolean {
            if (this is Callable<*>) {
                val supplier = this as Callable<T>
                val candidate = try {
                    // A throwing call is reported and delivered as an error; a null value
                    // completes the subscriber at once.
                    supplier.call()
                } catch (ex: Throwable) {
                    Logger.report(ex)

                    Emitter.error(ex, subscriber)
                    return true
                }
                if (candidate == null) {
                    Emitter.complete(subscriber)
                    return true
                } else {
                    val innerSource = try {
                        // A null mapped publisher fails requireNonNull and is reported and
                        // delivered as an error, just like a thrown exception.
                        val mapped = mapper.apply(candidate)
                        Checks.requireNonNull(mapped, "The mapper returned a null Publisher")
                        mapped as Publisher<out R>
                    } catch (ex: Throwable) {
                        Logger.report(ex)
                        Emitter.error(ex, subscriber)
                        return true
                    }
                    // If the inner publisher is also a Callable, its value is read directly and
                    // handed over through a ScalarSubscription; otherwise the subscriber
                    // subscribes to it.
                    if (innerSource is Callable<*>) {
                        val innerSupplier = innerSource as Callable<R>
                        val result = try {
                            innerSupplier.call()
                        } catch (ex: Throwable) {
                            Logger.report(ex)
                            Emitter.error(ex, subscriber)
                            return true
                        }
                        if (result == null) {
                            Emitter.complete(subscriber)
                        } else {
                            val so = ScalarSubscription(result, subscriber)
                            subscriber.onSubscribe(so)
                        }
                    } else {
                        innerSource.subscribe(subscriber)
                    }

                    return true
                }
            }

            return false
        }
    }
}
