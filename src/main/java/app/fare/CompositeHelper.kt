/*
 * Holds four untyped slots whose meaning depends on the constructor used, and every method casts
 * the slots it needs to the type it expects. A method therefore works only on an instance built
 * for its layout, and a mismatched or null slot fails with an exception at the cast. As a
 * VectorAnimation it keeps the per-index Components in primary and creates the value, velocity and
 * end-velocity vectors in secondary, tertiary and extra on first use. Other layouts back a two-way
 * place cache, address formatting into a CardInfo through fillAddressResult, glyph metadata read
 * from a table, action-mode callback forwarding with reused wrappers, and reactive source
 * pipelines.
 */
package app.fare

import actionmodes.ActionModeRef
import actionmodes.ActionModeWrapper
import address.AddressResult
import address.LabelFactory
import android.content.Context
import android.graphics.Typeface
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import app.holder.TaggedHolder
import arraymaps.MenuMap
import builders.Builder
import app.card.CardInfo
import app.card.Lists
import checks.Requirements
import combiners.Combine
import containers.Collections2
import containers.Defaults
import converters.ItemToMoney
import coordinates.CoordinateFormatter
import emoji.GlyphCache
import emoji.GlyphRef
import filters.NonNullFilter
import formatting.Formatter2
import ui.map.MappingFunction
import handlers.EventHandler
import holders.SourceHolder
import holders.ValueFactory
import lambdas.Lambda
import lambdas.Mapping
import lambdas.Projection
import levels.DetailLevel
import checkout.Logger
import mappers.ItemMapper
import mappers.PeriodRequest
import menuitems.NativeMenuItem
import menus.MenuItemWrapper
import menus.MenuWrapper
import menus.NativeMenu
import model.AddressType
import model.GeoFix
import model.MapItem
import model.Period
import model.TariffId
import motion.Component
import motion.Components
import motion.Vector
import motion.VectorAnimation
import observables.SourceObservable
import operators.Mapper
import operators.Zipper
import placekeys.PlaceKey
import places.Place
import reactive.CombineStrategy
import reactive.EventBus
import registry.RegistryEntry
import rx.RxUtils
import schedulers.Scheduler
import sources.AccountSource
import sources.HistorySource
import sources.PaymentSource
import sources.RideSource
import tables.TableEntry
import tables.TableReader
import values.ValueHolder
import java.nio.ByteBuffer
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import java.util.stream.Collectors
import kotlin.math.max
import kotlin.math.min

class CompositeHelper : VectorAnimation {
    /**
     * Holds the Components in the animation layout, or the key-to-Place map, Defaults, a table
     * reader, an action-mode callback, an account source or a Logger, depending on the layout.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Holds the value vector, the Place-to-key map, a derived set, a Formatter2, the glyph char
     * array, a Context or a history source, depending on the layout.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Holds the velocity vector, the per-key geometry map, a GlyphCache, the action-mode wrapper
     * list, a CoordinateFormatter, a SourceHolder or a ride source.
     */
    @JvmField
    var tertiary: Any? = null

    /**
     * Holds the end-velocity vector, a cached Place, the shared Builder, a Typeface, the MenuMap
     * or a payment source. Constructors that don't set it leave it null, and the lazy vector
     * methods rely on that null.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Fills all four slots exactly as given, for layouts the other constructors don't build.
     */
    constructor(primary: Any?, secondary: Any?, tertiary: Any?, extra: Any?) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.extra = extra
    }

    /**
     * Kind 9 builds defaults and three empty containers. Every other kind builds the three
     * concurrent maps that mapPlaceKey reads and leaves extra null, so no cached Place is seeded.
     */
    constructor(kind: Int) {
        when (kind) {
            9 -> {
                val defaults = Defaults.EMPTY
                this.secondary = Collections2.newContainer<Any?>()
                this.tertiary = Collections2.newContainer<Any?>()
                this.extra = Collections2.newContainer<Any?>()
                this.primary = defaults
            }

            else -> {
                // Primary maps a key to its Place, secondary maps each Place back to its key, and
                // tertiary holds one geometry holder per key.
                this.primary = ConcurrentHashMap<PlaceKey, Place>()
                this.secondary = ConcurrentHashMap<Place, PlaceKey>()
                this.tertiary = ConcurrentHashMap<PlaceKey, ValueHolder>()
            }
        }
    }

    /**
     * Keeps the entries and derives a set from them in secondary. Each entry goes through
     * ItemMapper(13) and NonNullFilter(1), and collecting into a set merges equal results.
     */
    constructor(entries: Set<Any?>, holder: SourceHolder, engine: ValueFactory) {
        this.primary = entries
        this.secondary = entries.stream()
            .map(ItemMapper(13))
            .filter(NonNullFilter(1))
            .collect(Collectors.toSet())
        this.tertiary = holder
        this.extra = engine
    }

    /**
     * Reads glyph metadata from a table. Primary holds the reader, extra the typeface, secondary
     * two chars per glyph, and tertiary a GlyphCache created with 1024 that receives two ints per
     * glyph.
     */
    constructor(typeface: Typeface, reader: TableReader) {
        this.extra = typeface
        this.primary = reader
        this.tertiary = GlyphCache(1024)
        // An absent field has offset 0, which gives a count of 0. Otherwise the int at position is
        // a relative offset to the list, and the int stored there is the list's length.
        val listOffset = reader.fieldOffset(6)
        val glyphCount: Int = if (listOffset != 0) {
            val position = listOffset + reader.position
            (reader.buffer as ByteBuffer).getInt((reader.buffer as ByteBuffer).getInt(position) + position)
        } else 0
        // Two chars are reserved per glyph because Character.toChars writes a surrogate pair for a
        // codepoint above U+FFFF. A codepoint in the basic plane fills only the first slot, and
        // the second keeps its initial zero char.
        this.secondary = CharArray(glyphCount * 2)
        val listOffset2 = reader.fieldOffset(6)
        val glyphCount2: Int = if (listOffset2 != 0) {
            val position = listOffset2 + reader.position
            (reader.buffer as ByteBuffer).getInt((reader.buffer as ByteBuffer).getInt(position) + position)
        } else 0
        // Glyph i writes its codepoint at chars i*2 and i*2+1 of the array.
        for (i in 0 until glyphCount2) {
            val glyph = GlyphRef(this, i)
            val entry: TableEntry = glyph.table()
            // An absent codepoint field yields 0, and that 0 is still written into the array.
            val codepointOffset = entry.fieldOffset(4)
            Character.toChars(
                if (codepointOffset != 0) (entry.buffer as ByteBuffer).getInt(codepointOffset + entry.position) else 0,
                this.secondary as CharArray,
                i * 2
            )
            val lengthEntry: TableEntry = glyph.table()
            val codepointsOffset = lengthEntry.fieldOffset(16)
            val codepointCount: Int = if (codepointsOffset != 0) {
                val position = codepointsOffset + lengthEntry.position
                (lengthEntry.buffer as ByteBuffer).getInt((lengthEntry.buffer as ByteBuffer).getInt(position) + position)
            } else 0
            // A glyph whose list in this field is missing or empty gives a count of 0 and fails
            // this check before anything is cached for it.
            Requirements.check("invalid metadata codepoint length", codepointCount > 0)
            (this.tertiary as GlyphCache).put(
                glyph,
                0, (
                    run {
                        // The same list length is read a second time here; the cache receives 0
                        // and the length minus one, so a list of 3 entries stores 0 and 2.
                        val countEntry: TableEntry = glyph.table()
                        val countOffset = countEntry.fieldOffset(16)
                        if (countOffset != 0) {
                            val position = countOffset + countEntry.position
                            (countEntry.buffer as ByteBuffer).getInt(
                                (countEntry.buffer as ByteBuffer).getInt(position) + position
                            )
                        } else 0
                    } - 1
                )
            )
        }
    }

    /**
     * Animation layout: only the components are set, so the three vectors are created on first use
     * by the update methods.
     */
    constructor(components: Components) {
        this.primary = components
    }

    /**
     * Wraps the single component in TaggedHolder(component, 4) and passes it to the Components
     * constructor.
     */
    constructor(component: Component) : this(TaggedHolder(component, 4))

    /**
     * Leaves every slot null, for callers that assign the fields directly.
     */
    constructor()

    /**
     * Returns the largest delta any component reports for its three inputs. The running maximum
     * starts at 0, so all-negative deltas give 0; deltas 120, -5 and 300 give 300. The loop runs
     * first.size() times, so the other inputs and primary need at least that many entries.
     */
    override fun maxOfComponents(first: Vector, second: Vector, third: Vector): Long {
        val size = first.size()
        var longest = 0L
        for (i in 0 until size) {
            longest = max(
                longest,
                (primary as Components).get(i).delta(first[i], second[i], third[i])
            )
        }
        return longest
    }

    /**
     * Returns the Place for a key and creates and caches it on a miss. Both maps are written
     * together, so a Place can also be looked back up to its key.
     */
    fun mapPlaceKey(key: PlaceKey): Place? {
        val keyMap = secondary as ConcurrentHashMap<Place, PlaceKey>
        val recordMap = primary as ConcurrentHashMap<PlaceKey, Place>
        val cached = extra as Place?

        if (cached != null && cached.cacheKey == key.cacheKey()) {
            recordMap[key] = cached
            keyMap[cached] = key
        }

        var record = recordMap[key]

        // A miss builds a Place from the key's fields. If Place.create gives null, nothing is
        // cached and the method returns null.
        if (record == null) {
            record = Place.create(
                key.placeId,
                key.name,
                key.type,
                key.region,
                key.language,
                key.radius,
                key.locale,
                null
            )

            // Geometry is attached only when the key has a ref. computeIfAbsent runs ItemToMoney
            // at most once per key, so a later miss for an equal key reuses the same holder.
            if (record != null && key.ref != null) {
                val area = (tertiary as ConcurrentHashMap<PlaceKey, ValueHolder>)
                    .computeIfAbsent(key, ItemToMoney(key, 17))
                record.geometry = area.get()
                record.cacheKey = key.cacheKey()
            }

            // The label is built from two parts of the record with all three flags false. The
            // record is then stored under the key, and the key under the record.
            if (record != null) {
                record.label = LabelFactory.create(
                    false,
                    false,
                    false,
                    LabelFactory.firstPart(record),
                    LabelFactory.secondPart(record)
                )
                record.sortOrder = key.sortOrder

                recordMap[key] = record
                keyMap[record] = key
            }
        }

        return record
    }

    /**
     * Turns a MapItem into address text, fills cardInfo according to addressType, and returns that
     * same cardInfo. Parts are written into the three StringBuilders of the Builder in extra and
     * cleared at the end, so the builders are empty between calls.
     */
    fun format(
        cardInfo: CardInfo,
        addressType: AddressType?,
        mapItem: MapItem?,
        query: String?,
        geoFix: GeoFix?,
        detailLevel: Int
    ): CardInfo {
        val formatter = secondary as Formatter2
        val builder = this.extra as Builder

        // With no map item, result stays null and the card is filled from the query or geoFix
        // alone.
        val result: AddressResult? = if (mapItem != null) {
            var region = mapItem.region
            var zone = mapItem.zone

            var postcode: String? = null

            // Codes SO and SOM drop region and zone. Only GB and GBR keep the postcode; every
            // other country leaves slot 5 null.
            if ("SO".equals(mapItem.country, ignoreCase = true) ||
                "SOM".equals(mapItem.country, ignoreCase = true)
            ) {
                region = null
                zone = null
            }

            if ("GB".equals(mapItem.country, ignoreCase = true) ||
                "GBR".equals(mapItem.country, ignoreCase = true)
            ) {
                postcode = mapItem.postcode
            }

            // District takes precedence over city in the locality slot.
            var locality = mapItem.district
            if (locality == null) {
                locality = mapItem.city
            }

            // Slots run from most specific to broadest: 0 number, 1 street, 2 block, 3 locality, 4
            // state, 5 postcode, 6 region, 7 zone.
            val mapAddress = arrayOf<String?>(
                mapItem.number,
                mapItem.street,
                mapItem.block,
                locality,
                mapItem.state,
                postcode,
                region,
                zone
            )

            // The lower bound comes from the fixed argument 1, not from detailLevel. Ordinals 0, 1
            // and 2 give 0, 4 and 2.
            val minAddress = when (DetailLevel.ordinal(1)) {
                0 -> 0
                1 -> 4
                2 -> 2
                else -> throw RuntimeException("Undefined detail level: Complete")
            }

            // The upper bound follows detailLevel: ordinal 0 keeps up to slot 7, ordinal 1 up to
            // slot 4, and ordinal 2 up to slot 2. Any other ordinal throws and names the level in
            // the message.
            var maxAddress = when (DetailLevel.ordinal(detailLevel)) {
                0 -> 7
                1 -> 4
                2 -> 2
                else -> throw RuntimeException(
                    "Undefined detail level: ${
                        when (detailLevel) {
                            1 -> "Complete"
                            2 -> "City"
                            3 -> "Street"
                            else -> "null"
                        }
                    }"
                )
            }

            // Trim min-max
            var findNotNull = true
            // The first non-null slot raises the upper bound to its own index before its range
            // check, so the most specific present part survives if it is at or above the lower
            // bound. With bounds 0 to 2 and only locality and region set, j=3 raises the max to 3,
            // so locality is kept and region at 6 is dropped. Slot 5, the postcode, is kept
            // whatever the bounds.
            for (j in 0 until 8) {
                if (findNotNull && mapAddress[j] != null) {
                    maxAddress = if (maxAddress < j) j else maxAddress
                    findNotNull = false
                }
                mapAddress[j] = if ((j in minAddress..maxAddress) || j == 5) {
                    Lists.normalize(mapAddress[j])
                } else {
                    null
                }
            }

            // minFull is the first non-null slot after trimming, or 8 when every slot is empty.
            var minFull = 0
            while (minFull < 8 && mapAddress[minFull] == null) {
                minFull++
            }

            val result = AddressResult()
            // When the formatter's languageCode() is "2", the three most specific slots are
            // visited as 2, 1, 0, so block comes before street and number. Slots 3 to 7 keep their
            // order.
            val reverseAddress = formatter.languageCode() == "2"
            var minUsed = 8

            for (j in 0 until 8) {
                val i = if (reverseAddress && j <= 2) 2 - j else j

                val addressItem = mapAddress[i]
                if (addressItem != null && (i < 8 || i <= minFull || i <= 2)) {
                    // Only the first part written into the full builder can be dropped as a repeat
                    // of the query, and only if it is one of slots 0 to 2.
                    if ((builder.full as StringBuilder).isEmpty() && i <= 2) {
                        if (query != null) {
                            // Skip the part when every one of its words matches a word of the query
                            val queryWords = Pattern.compile(" ").split(query.lowercase(Locale.getDefault()))
                            val itemWords = Pattern.compile(" ").split(addressItem.lowercase(Locale.getDefault()))
                            var isAddressDup = true
                            itemLoop@ for (itemWord in itemWords) {
                                for (queryWord in queryWords) {
                                    val common = min(itemWord.length, queryWord.length)
                                    var k = 0
                                    var matches = true
                                    // The item "rd." against the query "rdx" differs at k=2, where
                                    // the item has its final '.', so the two match; "rd" against
                                    // "ra" does not.
                                    while (k < common) {
                                        val itemChar = itemWord[k]
                                        val queryChar = queryWord[k]
                                        if (itemChar == queryChar) {
                                            k++
                                            continue
                                        }
                                        // A trailing '.' on either word still counts as a match
                                        matches = (itemChar == '.' && k == itemWord.length - 1) ||
                                            (queryChar == '.' && k == queryWord.length - 1)
                                        break
                                    }
                                    if (matches) continue@itemLoop
                                }
                                isAddressDup = false
                                break
                            }
                            if (isAddressDup) continue
                        } else if (query === addressItem) {
                            continue
                        }
                    }

                    var formattedAddress = addressItem
                    // Only the house number slot goes through transliterate.
                    if (i == 0) {
                        formattedAddress = formatter.transliterate(addressItem)
                    }

                    // Every kept part goes into the full builder. Slots 0 to 2 also go into the
                    // compact builder, and slots 3 to 7 into the street builder, each joined with
                    // ", ".
                    val isHighLevel = i <= 2
                    val fullAddress = builder.full as StringBuilder
                    if (fullAddress.isNotEmpty()) {
                        fullAddress.append(", ")
                    }
                    fullAddress.append(formattedAddress)
                    val simpleAddress = (if (isHighLevel) builder.compact else builder.street) as StringBuilder
                    if (simpleAddress.isNotEmpty()) {
                        simpleAddress.append(", ")
                    }
                    simpleAddress.append(formattedAddress)
                    minUsed = min(minUsed, i)
                }
            }

            // With no query, a non-blank landmark that isn't already in the full text is put in
            // front of both the full and compact text.
            if (query == null) {
                var ref = mapItem.landmark
                if (ref != null && (builder.full as StringBuilder).lastIndexOf(ref) == -1) {
                    ref = mapItem.landmark
                    val targetStringBuilder = builder.compact as StringBuilder
                    val stringBuilder = builder.full as StringBuilder
                    if (ref != null && ref.trim { it <= ' ' }.isNotEmpty()) {
                        if (stringBuilder.isNotEmpty()) {
                            stringBuilder.insert(0, ", ")
                            stringBuilder.insert(0, ref)
                        } else {
                            stringBuilder.append(ref)
                        }
                        if (targetStringBuilder.isNotEmpty()) {
                            targetStringBuilder.insert(0, ", ")
                            targetStringBuilder.insert(0, ref)
                        } else {
                            targetStringBuilder.append(ref)
                        }
                    }
                }
            }

            val full = builder.full as StringBuilder
            val compact = builder.compact as StringBuilder
            val street = builder.street as StringBuilder
            // An empty full text falls back to the item's fallback label with the first "query, "
            // removed; query "Main" and label "Main, Springfield" give "Springfield".
            result.fullText =
                if (full.isEmpty()) {
                    val fallbackName = mapItem.fallbackLabel
                    if (fallbackName != null
                        && Lists.isNotBlankText(query)
                        && Lists.isNotBlankText(fallbackName)
                        && fallbackName.startsWith(query!!)
                    ) {
                        fallbackName.replaceFirst((Pattern.quote(query) + ", ").toRegex(), "")
                    } else {
                        fallbackName
                    }
                } else {
                    full.toString()
                }

            // The title falls back to the full text when no part from slots 0 to 2 was written.
            // The subtitle is set only when both compact and street text exist.
            result.title =
                if (compact.length == 0) result.fullText as String? else compact.toString()

            result.subtitle =
                if (street.length == 0 || compact.length == 0) null else street.toString()

            // The clearing is needed because the builders are reused. Leftover text would be
            // appended to on the next call and would block the repeat-of-query check, which runs
            // only while the full builder is empty.
            full.setLength(0)
            compact.setLength(0)
            street.setLength(0)

            result
        } else {
            null
        }

        // The card label is the full text in every branch below. Ordinal 0 passes geoFix accuracy
        // as the priority, ordinals 1 and 2 pass no priority, and any other type, including null,
        // fills the card directly with no prefix or suffix.
        val label = result?.fullText as String?

        when (addressType?.ordinal) {
            0 -> {
                fillAddressResult(
                    cardInfo, query, result, addressType, geoFix, geoFix?.accuracy, label
                )
            }

            1, 2 -> {
                fillAddressResult(
                    cardInfo, query, result, addressType, geoFix, null, label
                )
            }

            else -> {
                with(cardInfo) {
                    brand = addressType
                    prefix = null
                    suffix = null
                    priority = null
                    enabled = true
                    this.label = label
                    separator = ", "
                }
            }
        }

        return cardInfo
    }

    /**
     * Returns the wrapper already made for this action mode, found by identity. Otherwise it
     * creates one with the Context in secondary and adds it to the list in tertiary, so repeated
     * callbacks for one mode get the same wrapper.
     */
    fun getOrCreateWrapper(actionMode: ActionModeRef): ActionModeWrapper {
        val wrappers = this.tertiary as ArrayList<ActionModeWrapper?>

        for (i in 0 until wrappers.size) {
            val wrapper = wrappers[i]

            if (wrapper != null && wrapper.ref === actionMode) {
                return wrapper
            }
        }

        val wrapper: ActionModeWrapper = ActionModeWrapper(this.secondary as Context?, actionMode)
        wrappers.add(wrapper)

        return wrapper
    }

    /**
     * Sets each index of the end-velocity vector in extra from its component's endVelocity and
     * returns that vector. The vector is copied from third on the first call and then reused, so
     * every call returns the same instance, overwritten in place. Its size decides how many
     * indexes are read from the inputs.
     */
    override fun computeEndVelocity(
        first: Vector,
        second: Vector,
        third: Vector,
    ): Vector {
        if (this.extra == null) {
            this.extra = third.copy()
        }

        val endVelocity = this.extra as Vector?
            ?: throw UninitializedPropertyAccessException("lateinit property endVelocityVector has not been initialized")
        val size = endVelocity.size()
        for (i in 0 until size) {
            val target = this.extra as Vector?
                ?: throw UninitializedPropertyAccessException("lateinit property endVelocityVector has not been initialized")
            target.set(i, (primary as Components).get(i).endVelocity(first[i], second[i], third[i]))
        }

        return this.extra as Vector?
            ?: throw UninitializedPropertyAccessException("lateinit property endVelocityVector has not been initialized")
    }

    /**
     * Combines four sources into one EventBus: account (primary), ride (tertiary), history
     * (secondary) zipped with a last-30-days period request, and payments (extra) projected,
     * mapped and zipped. The first three are each wrapped in SourceObservable with Scheduler(21).
     */
    fun buildCombinedSource(): EventBus {
        val accountSource = (this.primary as AccountSource).source
        val source1 = RxUtils.wrap(SourceObservable(accountSource, Scheduler(21), 0))
        val rideSource = (this.tertiary as RideSource).source
        val source2 = RxUtils.wrap(SourceObservable(rideSource, Scheduler(21), 0))
        val historySource = (this.secondary as HistorySource).source
        val history = RxUtils.wrap(SourceObservable(historySource, Scheduler(21), 0))
            .map(Mapping(19))
        val source3 = RxUtils.wrap(Zipper(history, PeriodRequest(Period.LAST_30_DAYS, 20), 5))
        val payments = (this.extra as PaymentSource).payments
            .map(Projection(18))
        val mappedPayments = RxUtils.wrap(Mapper(payments, Mapping(18), 3))
        val source4 = RxUtils.wrap(Zipper(mappedPayments, MappingFunction(19), 1))
        val handler = EventHandler(this)
        // The four sources are null-checked before combineLatest, whose combiner wraps an
        // EventHandler built on this instance.
        Objects.requireNonNull(source1, "source1 is null")
        Objects.requireNonNull(source2, "source2 is null")
        Objects.requireNonNull(source3, "source3 is null")
        Objects.requireNonNull(source4, "source4 is null")
        val combiner = Combine(handler)

        return EventBus.combineLatest(
            CombineStrategy.bufferSize,
            combiner, source1, source2, source3, source4
        )
    }

    /**
     * Uses the same lazy scheme as computeEndVelocity for values: secondary is copied from first
     * on the first call, and each index is set from its component's value at time.
     */
    override fun updateValueVector(time: Long, first: Vector, second: Vector, third: Vector): Vector {
        if (this.secondary == null) {
            this.secondary = first.copy()
        }

        val values = (this.secondary as Vector?)
            ?: throw UninitializedPropertyAccessException("lateinit property valueVector has not been initialized")
        val size = values.size()
        for (i in 0 until size) {
            val target = (this.secondary as Vector?)
                ?: throw UninitializedPropertyAccessException("lateinit property valueVector has not been initialized")
            target.set(
                i, (this.primary as Components).get(i).value(time, first[i], second[i], third[i])
            )
        }

        return (this.secondary as Vector?)
            ?: throw UninitializedPropertyAccessException("lateinit property valueVector has not been initialized")
    }

    /**
     * Merges the dispatcher's entries with its source values and maps every element through
     * Lambda(this, 1).
     */
    fun buildSourceStream(): EventBus {
        val dispatcher = (this.tertiary as SourceHolder).dispatcher

        return dispatcher.entries
            .merge(dispatcher.source.values())
            .map(Lambda(this, 1))
    }

    /**
     * Sets every CardInfo field from the first case that applies: non-blank text, a result with a
     * title or subtitle, a geoFix, or none of these. Needs a CoordinateFormatter in tertiary and a
     * Logger in primary.
     */
    fun fillAddressResult(
        cardInfo: CardInfo,
        text: String?,
        result: AddressResult?,
        addressType: AddressType?,
        geoFix: GeoFix?,
        priority: Float?,
        label: String?,
    ) {
        val formatter = tertiary as CoordinateFormatter
        var prefix: String? = text
        var suffix: String? = null
        val separator: String

        // Typed text stays the prefix and the full address, if any, becomes the suffix, joined by
        // a space instead of ", ".
        if (Lists.isNotBlankText(text)) {
            if (result != null) {
                val fullText = result.fullText as String?
                if (fullText != null) {
                    suffix = fullText
                }
            }
            separator = " "
        } else if (result != null && (result.title as String? != null || result.subtitle as String? != null)) {
            // The title becomes the prefix and the subtitle the suffix, and either of them may be
            // null.
            suffix = result.subtitle as String?
            separator = ", "
            prefix = result.title as String?
        } else if (geoFix != null) {
            // With no address, the prefix is built from geoFix latitude and longitude, each passed
            // through the formatter.
            prefix = com.appsflyer.internal.l.n(
                "(", formatter.format(geoFix.latitude), ", ", formatter.format(geoFix.longitude), ")"
            )
            separator = ", "
        } else {
            (this.primary as Logger).log(RuntimeException("Location is null for completed address."))
            // The missing location is only logged, not thrown, so the card is still filled, with
            // null prefix and suffix.
            separator = ", "
            prefix = null
        }

        cardInfo.brand = addressType
        cardInfo.prefix = prefix
        cardInfo.suffix = suffix
        cardInfo.priority = priority
        cardInfo.enabled = true
        cardInfo.label = label
        cardInfo.separator = separator
    }

    /**
     * Uses the same lazy scheme for velocities: they are stored in tertiary, which is first copied
     * from third.
     */
    override fun updateVelocityVector(time: Long, first: Vector, second: Vector, third: Vector): Vector {
        if (this.tertiary == null) {
            this.tertiary = third.copy()
        }

        val velocities = (this.tertiary as Vector?)
            ?: throw UninitializedPropertyAccessException("lateinit property velocityVector has not been initialized")
        val size = velocities.size()
        for (i in 0 until size) {
            val target = (this.tertiary as Vector?)
                ?: throw UninitializedPropertyAccessException("lateinit property velocityVector has not been initialized")
            target.set(
                i, (this.primary as Components).get(i).velocity(time, first[i], second[i], third[i])
            )
        }

        return (this.tertiary as Vector?)
            ?: throw UninitializedPropertyAccessException("lateinit property velocityVector has not been initialized")
    }

    /**
     * Forwards an action item click to the callback in primary. It passes the shared wrapper for
     * the mode and the item wrapped with the Context in secondary, and the item must be a
     * NativeMenuItem.
     */
    fun dispatchActionItemClick(actionMode: ActionModeRef, item: MenuItem): Boolean {
        return (this.primary as ActionMode.Callback).onActionItemClicked(
            getOrCreateWrapper(actionMode),
            MenuItemWrapper(this.secondary as Context?, item as NativeMenuItem)
        )
    }

    /**
     * Forwards action mode creation and keeps one MenuWrapper per framework menu in the MenuMap in
     * extra, so later calls with the same menu pass the same wrapper.
     */
    fun dispatchCreateActionMode(actionMode: ActionModeRef, menu: Menu): Boolean {
        val callback = primary as ActionMode.Callback
        val wrapper: ActionModeWrapper = getOrCreateWrapper(actionMode)
        val menus = extra as MenuMap
        var nativeMenu: Menu? = menus[menu] as Menu?

        if (nativeMenu == null) {
            nativeMenu = MenuWrapper(secondary as Context?, menu as NativeMenu)
            menus[menu] = nativeMenu
        }

        return callback.onCreateActionMode(wrapper, nativeMenu)
    }

    companion object {
        /**
         * Returns the index of the first entry whose tariffId equals the given one, or null when
         * none match. The list must hold RegistryEntry elements.
         */
        @JvmStatic
        fun indexFor(list: List<*>, tariffId: TariffId?): Int? {
            for (entry in list as List<RegistryEntry>) {
                if (entry.tariffId.equals(tariffId)) {
                    return entry.index
                }
            }
            return null
        }
    }
}
