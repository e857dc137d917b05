/*
 * Bundles thirteen numbered deferred actions and a fallback behind one Function0, picked by a case
 * number fixed at construction together with two untyped arguments. invoke selects the branch by
 * that number and casts each argument to the type that branch needs, so a mismatched argument
 * fails with ClassCastException only when invoked, not when built. Branches share no state; each
 * depends only on the three fields and the objects they point to. Results differ by case (Unit, a
 * Boolean, a built object, a map or a list), so a caller must know which case it created to use
 * the return value.
 */
package app.payments.ui

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView

import app.card.GeoUtils

import app.registry.RideSettings
import app.registry.RideSnapshot

import collection.HashSlotSet

import com.google.android.material.textfield.TextInputLayout
import com.lanviren.taxi.design.customviews.ImageViewWithIndicator
import com.stripe.android.view.CountryTextInputLayout
import com.stripe.android.view.ShippingInfoWidget
import com.stripe.android.view.StripeEditText

import common.CommonHelpers

import connection.ConnectionConfigurer

import databinding.ShippingWidgetBinding

import descriptors.ElementKinds
import descriptors.TypeDescriptor

import errors.ReportableErrors

import events.CallbackPayload

import geo.GeoFix

import geometry.Offsets

import identity.IdDataController

import inspection.CompositionInspector
import inspection.PathCollector
import inspection.SlotLocation

import json.AlternativeNames
import json.JsonFormat

import jsonchecks.NamingChecks

import jsonerrors.JsonNameConflictException

import launcher.LauncherArgs

import logging.Logger

import mapscreen.MapScreen

import networking.ApiRequest
import networking.ConnectionFactory
import networking.HttpConnectionWrapper
import networking.RequestExecutor

import payment.PaymentOptionFactory
import payment.PaymentOptionsAdapter

import reporting.ErrorEvent
import reporting.ErrorReporters

import runtime.ElementCollector
import runtime.GroupMath
import runtime.ValueHolder

import serial.EnumDescriptor
import serial.EnumValuesSerializer

import session.SessionData

import support.SupportFunctions

import textlayout.TextLayoutInput
import textlayout.TextLayouts

import theme.AppTheme

import tracking.TrackingState

import java.io.IOException
import java.net.URL
import java.util.function.Consumer

import javax.net.ssl.HttpsURLConnection

import kotlin.jvm.internal.C_2

class LambdaDispatcher(
    @JvmField val caseId: Int,
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
) : Function0<Any?> {
    /**
     * Each branch does its own casts, and any caseId outside 0 to 12 falls to the else branch, so
     * an unknown number runs the controller action instead of failing.
     */
    override fun invoke(): Any? = when (caseId) {
            0 -> {
                val holder = firstArg as TextLayoutHolder
                val input = secondArg as TextLayoutInput
                val measurer = holder.textMeasurer
                val source = input.source
                // The measured result is stored on the holder as a side effect; the branch returns
                // Unit, so callers read holder.layoutResult afterwards.
                holder.layoutResult = measurer.measure(source.text(), source.attributes.constraints, input)
                Unit
            }
            // Writes the layout, computed with the default offsets, into the first argument's
            // field; the result is visible only through that object.
            1 -> {
                (firstArg as C_2).a = TextLayouts.computeLayout(secondArg as LayoutRequest, Offsets.DEFAULT)
                Unit
            }
            2 -> {
                // The consumer may be null, in which case the safe call below drops the payload
                // without error.
                val consumer = firstArg as Consumer<CallbackPayload>?
                val payload = secondArg as CallbackPayload
                consumer?.accept(payload)
                Unit
            }
            3 -> {
                val executor = firstArg as RequestExecutor
                val request = secondArg as ApiRequest
                // fails with a NullPointerException when no connection factory is set
                executor.connectionFactory as ConnectionFactory
                // Opens a connection for the request URL and lets the configurer apply the request
                // to it before any response is read; the cast throws if the URL does not yield an
                // HTTPS connection.
                val configurer = ConnectionConfigurer(1)
                val url = request.url()
                val connection = URL(url).openConnection() as HttpsURLConnection
                configurer.invoke(connection, request)
                val wrapper = HttpConnectionWrapper(connection)
                val requestUrl = request.url()
                val logger = executor.logger as Logger
                // Any throwable from reading the response is caught here; on success the response
                // is logged at debug level.
                val result = runCatching {
                    wrapper.response().also { logger.debug(it.toString()) }
                }
                // On success the elvis returns the response straight out of invoke, so only a
                // failure continues past this line.
                var failure = result.exceptionOrNull() ?: return result.getOrNull()
                logger.error("Exception while making Stripe API request", failure)
                // Only I/O failures are turned into a connection exception carrying the request
                // URL; other throwables are rethrown unchanged after being logged.
                if (failure is IOException) {
                    failure = CommonHelpers.toConnectionException(failure, requestUrl)
                }
                throw failure
            }
            4 -> {
                val screen = firstArg as MapScreen
                val trackingState = secondArg as TrackingState
                val service = trackingState.service
                val settings = service.settings as RideSettings
                val ride = service.currentRide as RideSnapshot?
                val currentFix = service.tracker.lastFix as GeoFix?

                var tooFar = false
                // Without a current ride the result stays false and no distance is measured.
                if (ride != null) {
                    // The allowed distance is derived from the ride settings together with the
                    // ride's radius.
                    val maxDistance = SupportFunctions.maxDistance(settings, ride.radius)
                    val marker = screen.selectedMarker()
                    // The selected marker's position and the last fix may each be null and are
                    // passed on as they are; only a distance strictly above the maximum counts as
                    // too far.
                    if (GeoUtils.distanceMeters(marker?.position, currentFix) > maxDistance) {
                        tooFar = true
                    }
                }
                tooFar
            }
            5 -> {
                val set = firstArg as HashSlotSet
                val collector = secondArg as ElementCollector

                // Reads elements and control words straight from the set, walking groups of eight
                // slots and adding each occupied element to the collector.
                val backingObjects = set.elements
                val metadata = set.metadata
                // The last group index is the metadata size minus two; with fewer than two words
                // the loop is skipped and nothing is collected.
                val length = metadata.size - 2
                val start = 0
                if (length >= 0) {
                    var group = 0
                    while (true) {
                        val ctrl = metadata[group]
                        // Combines the control word with its shifted complement under a fixed
                        // mask; a group whose result equals the mask is skipped whole without
                        // looking at its slots.
                        val withEmptyMarker = ctrl.inv() shl 7 and ctrl and -0x7f7f7f7f7f7f7f80L

                        if (withEmptyMarker != -0x7f7f7f7f7f7f7f80L) {
                            // Yields 8 for groups before the last and 7 for the last: with length
                            // 3, group 1 gives 8 - ((-2).inv() ushr 31) = 8 - 0, while group 3
                            // gives 8 - ((0).inv() ushr 31) = 8 - 1.
                            val slotsInGroup = 8 - ((group - length).inv() ushr 31)
                            var slot = start
                            var bits = ctrl

                            while (slot < slotsInGroup) {
                                val j = bits and 255L

                                // control bytes below 0x80 mark occupied slots
                                if (j < 128) {
                                    // Element index is the group times eight plus the slot within
                                    // it.
                                    collector.add(backingObjects[(group shl 3) + slot])
                                }
                                // Shifting by eight moves the next slot's control byte into the
                                // lowest byte.
                                bits = bits shr 8
                                slot++
                            }

                            // Fewer than eight slots means the last group was just scanned, so the
                            // outer loop ends.
                            if (slotsInGroup != 8) break
                        }

                        if (group == length) break
                        group++
                    }
                }

                Unit
            }
            6 -> {
                val context = firstArg as Context
                val widget = secondArg as ShippingInfoWidget
                // Inflates the layout into the widget itself, then looks up each required child;
                // the first missing one aborts with a NullPointerException naming its resource, so
                // no partial binding is built.
                LayoutInflater.from(context).inflate(2131493175, widget)

                // reports the first view that is missing from the inflated layout
                fun missingView(id: Int): NullPointerException =
                    NullPointerException("Missing required view with ID: " + widget.resources.getResourceName(id))

                val countryLayout = CommonHelpers.findChildViewById(widget, 2131296557) as CountryTextInputLayout?
                    ?: throw missingView(2131296557)
                val editText1 = CommonHelpers.findChildViewById(widget, 2131296819) as StripeEditText?
                    ?: throw missingView(2131296819)
                val editText2 = CommonHelpers.findChildViewById(widget, 2131296820) as StripeEditText?
                    ?: throw missingView(2131296820)
                val editText3 = CommonHelpers.findChildViewById(widget, 2131296822) as StripeEditText?
                    ?: throw missingView(2131296822)
                val editText4 = CommonHelpers.findChildViewById(widget, 2131296825) as StripeEditText?
                    ?: throw missingView(2131296825)
                val editText5 = CommonHelpers.findChildViewById(widget, 2131296826) as StripeEditText?
                    ?: throw missingView(2131296826)
                val editText6 = CommonHelpers.findChildViewById(widget, 2131296828) as StripeEditText?
                    ?: throw missingView(2131296828)
                val editText7 = CommonHelpers.findChildViewById(widget, 2131296829) as StripeEditText?
                    ?: throw missingView(2131296829)
                val layout1 = CommonHelpers.findChildViewById(widget, 2131297619) as TextInputLayout?
                    ?: throw missingView(2131297619)
                val layout2 = CommonHelpers.findChildViewById(widget, 2131297620) as TextInputLayout?
                    ?: throw missingView(2131297620)
                val layout3 = CommonHelpers.findChildViewById(widget, 2131297622) as TextInputLayout?
                    ?: throw missingView(2131297622)
                val layout4 = CommonHelpers.findChildViewById(widget, 2131297625) as TextInputLayout?
                    ?: throw missingView(2131297625)
                val layout5 = CommonHelpers.findChildViewById(widget, 2131297626) as TextInputLayout?
                    ?: throw missingView(2131297626)
                val layout6 = CommonHelpers.findChildViewById(widget, 2131297628) as TextInputLayout?
                    ?: throw missingView(2131297628)
                val layout7 = CommonHelpers.findChildViewById(widget, 2131297629) as TextInputLayout?
                    ?: throw missingView(2131297629)
                // The binding receives the country layout, then the seven edit texts, then the
                // seven input layouts, each group in ascending id order.
                ShippingWidgetBinding(
                    countryLayout,
                    editText1,
                    editText2,
                    editText3,
                    editText4,
                    editText5,
                    editText6,
                    editText7,
                    layout1,
                    layout2,
                    layout3,
                    layout4,
                    layout5,
                    layout6,
                    layout7,
                )
            }
            7 -> {
                val serializer = firstArg as EnumValuesSerializer
                val serialName = secondArg as String
                // An overridden descriptor is returned as is; otherwise one is built from the enum
                // constants under the given serial name.
                var descriptor = serializer.overriddenDescriptor as EnumDescriptor?
                if (descriptor == null) {
                    val values = serializer.values as Array<Enum<*>>
                    descriptor = EnumDescriptor(serialName, values.size)
                    for (value in values) {
                        // Each constant adds its name with false as the second argument, in array
                        // order, so element indices follow the values array.
                        descriptor.addElement(value.name, false)
                    }
                }
                descriptor
            }
            8 -> {
                val inspector = firstArg as CompositionInspector
                val composition = inspector.composition
                val table = composition.slotTable
                // When the composition is not tracking, no search runs and the result is an empty
                // list.
                if (!composition.isTracking) return emptyList<Any?>()
                val reader = table.openReader()
                // first group whose node or one of whose slots holds the value
                var location: SlotLocation? = null
                try {
                    var index = 0
                    // Scans groups in index order, testing the group's node first and then each of
                    // its slots; a value matches if it is the argument itself or a ValueHolder
                    // wrapping it, compared by identity.
                    search@ while (index < table.groupsSize) {
                        if (reader.isNode(index)) {
                            val node = reader.node(index)
                            if (node === secondArg || (node as? ValueHolder)?.value === secondArg) {
                                location = SlotLocation(index, null)
                                break@search
                            }
                        }
                        val groups = reader.groups
                        val slotStart = GroupMath.slotAnchor(groups, index)
                        val next = index + 1
                        // A group's slots end where the next group's slots start, read at position
                        // next * 5 + 4 of the groups array, or at the total slot count for the
                        // last group; a start of 10 and an end of 14 give four slots.
                        val slotCount = (if (next < reader.groupsEnd) groups[next * 5 + 4] else reader.slotsSize) - slotStart
                        for (slot in 0 until slotCount) {
                            val value = reader.groupGet(index, slot)
                            if (value === secondArg || (value as? ValueHolder)?.value === secondArg) {
                                location = SlotLocation(index, slot)
                                break@search
                            }
                        }
                        index++
                    }
                } finally {
                    // Closing in finally releases the reader even when the search throws.
                    reader.close()
                }
                // No match anywhere gives an empty list.
                val found = location ?: return emptyList<Any?>()
                var group = found.group
                var previous: Any? = found.slot
                // Tracking is checked again before a second reader is opened for the path walk.
                val path: Any? = if (!composition.isTracking) {
                    emptyList<Any?>()
                } else {
                    val pathReader = table.openReader()
                    try {
                        val collector = PathCollector(pathReader)
                        // Walks from the found group to the root, visiting first the matched slot
                        // (null for a node match) and then each child's anchor while moving one
                        // parent up; when the parent is negative, group takes that value and the
                        // loop ends.
                        var parent = pathReader.parent(group)
                        var anchor = pathReader.anchor(group)
                        // walk from the found group up to the root
                        while (group >= 0) {
                            pathReader.table.lookupGroup(group)
                            collector.visit(null, previous)
                            if (parent >= 0) {
                                val parentAnchor = pathReader.anchor(parent)
                                val grandParent = pathReader.parent(parent)
                                previous = anchor
                                anchor = parentAnchor
                                group = parent
                                parent = grandParent
                                continue
                            }
                            group = parent
                            previous = anchor
                        }
                        // The collector's results are the path; adding an empty list afterwards
                        // produces a new list, not the collector's own.
                        collector.results as ArrayList<*>
                    } finally {
                        pathReader.close()
                    }
                }
                (path as Collection<Any?>) + emptyList<Any?>()
            }
            9 -> {
                val descriptor = firstArg as TypeDescriptor
                val dynamicProvider = secondArg as JsonFormat
                val map = LinkedHashMap<String, Int>()
                val namingConfig = dynamicProvider.configuration
                // Naming rules are verified before alternative names are gathered.
                NamingChecks.verify(descriptor, dynamicProvider)
                val fCount = descriptor.elementsCount()
                for (i in 0 until fCount) {
                    // singleOrNull gives null both when an element has no AlternativeNames
                    // annotation and when it has more than one, so in either case that element
                    // adds no names.
                    val fAnnotations = descriptor.elementAnnotations(i) as Iterable<*>
                    val alternateNameAnnotation = fAnnotations.filterIsInstance<AlternativeNames>()
                        .singleOrNull()
                    alternateNameAnnotation?.names?.forEach { name ->
                        val type = if (descriptor.kind() == ElementKinds.ENUM) "enum value" else "property"
                        // A name already taken by any element, including an earlier name of the
                        // same element, throws with both element names; element 2 reusing a name
                        // of element 0 reports elements 2 and 0.
                        if (map.containsKey(name)) {
                            val message =
                                "The suggested name '$name' for $type ${descriptor.elementName(i)} is already one of the names for $type ${descriptor.elementName(map.getValue(name))} in $descriptor"
                            throw JsonNameConflictException(message)
                        }
                        map[name] = i
                    }
                }
                // An empty result becomes the shared empty map, so callers must not mutate the
                // returned map.
                if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            10 -> {
                val indicatorView = firstArg as ImageViewWithIndicator
                val context = secondArg as Context
                val blurBackgroundPaint = Paint()
                // The fill colour is the theme's primary indicator colour for the given context,
                // resolved anew each time this case runs.
                blurBackgroundPaint.color = AppTheme.provider.forContext(context).indicatorColors.primary
                blurBackgroundPaint.style = Paint.Style.FILL
                blurBackgroundPaint
            }
            11 -> {
                val paymentAdapterFactory = firstArg as RecyclerView
                val optionFactory = secondArg as PaymentOptionFactory
                // The adapter is built from the recycler view's context and the option factory and
                // is returned, not attached to the view.
                val adapterProviderFactory = PaymentOptionsAdapter(paymentAdapterFactory.context, optionFactory)
                adapterProviderFactory
            }
            12 -> {
                val launcherArgs = firstArg as LauncherArgs
                val context = secondArg as Context
                val loadHandlers = launcherArgs.loadPaymentSheetHandlers
                var js2: Map<*, *>
                try {
                    // When loading is requested, the handlers are read by reflection through the
                    // INSTANCE field and its get method; a result that is not a Map makes the cast
                    // throw.
                    js2 = if (loadHandlers) {
                        val handlers = Class.forName("com.stripe.android.paymentsheet.PaymentSheetNextActionHandlers")
                            .getDeclaredField("INSTANCE").get(null)
                        handlers.javaClass.getDeclaredMethod("get").invoke(handlers) as Map<*, *>
                    } else {
                        emptyMap<Any?, Any?>()
                    }
                } catch (e: Exception) {
                    val errorReporter = ErrorReporters.forContext(context)
                    errorReporter.report(
                        ErrorEvent.PAYMENT_SHEET_AUTHENTICATORS_NOT_FOUND,
                        ReportableErrors.fromThrowable(e),
                    )
                    js2 = emptyMap<Any?, Any?>()
                }
                js2
            }
            else -> {
                val controller = firstArg as IdDataController
                val sessionData = secondArg as SessionData
                // Reached for every caseId outside 0 to 12; it hands the session data to the
                // controller and returns Unit.
                controller.addExtrasAndApplySessionData(sessionData)
                Unit
            }
        }
}
