/*
 * Wraps one untyped value with an integer kind tag and offers many unrelated operations over it.
 * Each operation casts value to the one type it needs, so a method only works when the holder was
 * built with a matching value. Secondary constructors and the private top-level helpers pick the
 * value and the tag. The cancellation and working-state methods route to a ride controller when
 * kind is 9 and to a trip controller otherwise, while toString switches on kinds 1 and 26.
 */
package app.holder

import adapters.FunctionAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcel
import androidx.work.impl.WorkDatabase_Impl
import appcore.CoreApp
import apps.InstalledApps
import callbacks.ImageCallback
import checks.InternalErrors
import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.lanviren.taxi.driver.DriverApp
import configsettings.ConfigSettings
import configtasks.ConfigCall
import errors.ErrorReporter
import events.RideEvent
import events.TripEvent
import fraud.DeviceSessionIds
import functional.Transform
import functions.VarargFunction
import imaging.LoadingImageWidget
import java.lang.ref.WeakReference
import java.util.LinkedList
import jsonmodel.ModelParser
import jsonutil.JsonStrings
import kotlin.math.min
import limits.BufferLimits
import listeners.ListenerApi
import listeners.ListenerOwner
import lookup.IndexedProvider
import lookup.ProvidedItem
import navigation.NavigatorOptions
import navigators.NavigatorApp
import nodes.NodeDepthComparator
import nodes.SortedNodeSet
import nodes.TreeNode
import org.json.JSONObject
import phonemeta.NumberPattern
import photozoom.ZoomController
import pipeline.Stage
import pricing.Money
import recaptchamodel.InitRequest
import recaptchaservice.InitCallback
import recaptchaservice.ParcelSupport
import recaptchaservice.RecaptchaClient
import recaptchaservice.RecaptchaServiceProxy
import regexcache.PatternCache
import remoteconfig.ConfigComponent
import remoteconfig.ConfigValue
import remoteconfig.RemoteConfigStore
import remoteconfigvalues.StoredConfigValue
import results.ResultCallback
import ride.RideController
import sectionlist.SectionedListView
import sections.SectionGroup
import state.StateFactory
import timing.TimeSource
import trip.TripController

class TaggedHolder(var value: Any?, val kind: Int) :
    ImageCallback,
    IndexedProvider,
    Stage,
    RemoteCall<Any, Any>,
    ListenerHolder.Notifier<Any>,
    ModelParser,
    Transform
{

    // Kind alone: the value comes from initialValue, e.g. kind 19 yields a PatternCache built with
    // 21, and an unlisted kind such as 1 yields an empty SortedNodeSet.
    constructor(kind: Int) : this(initialValue(kind), kind)

    constructor(trigger: TimeSource) : this(
        value = trigger,
        kind = 25
    )

    // Starts the firebase-namespace config store before the holder exists and tags it 23;
    // getTimestamp and lookupString expect this store.
    constructor(app: DriverApp) : this(
        value = createFirebaseConfig(app),
        kind = 23
    )

    // Holds the application's manifest metadata bundle, or an empty bundle when none is declared,
    // which is what getSessionsEnabled reads.
    constructor(context: Context) : this(
        value = packageMetaData(context),
        kind = 8
    )

    // Keeps the database itself as value under kind 0.
    constructor(db: WorkDatabase_Impl) : this(
        value = db.also { StatementAdapter(it, 3) },
        kind = 0
    )


    // The widget is held weakly, so the image callbacks do not keep it alive, and onError and
    // onSuccess do nothing once it has been collected.
    constructor(weakWidget: WeakReference<*>) : this(
        value = weakWidget,
        kind = 27
    )

    override fun onError() {
        (value as WeakReference<LoadingImageWidget>).get()?.showError()
    }

    // Sends the init request to the reCAPTCHA service, with a callback that completes the task.
    override fun accept(
        clientObject: Any,
        completion: Any
    ) {
        // Both arguments arrive untyped through the RemoteCall contract and are cast here; value
        // must be the InitRequest supplied at construction.
        val client = clientObject as RecaptchaClient
        val source = completion as TaskCompletionSource<*>
        val item = value as InitRequest
        val callback = InitCallback(1, source)
        val service = client.connectedService() as RecaptchaServiceProxy
        // The parcel carries the interface token, then the callback binder, then a 1 marking a
        // present parcelable, then the request fields; this order must match what the service side
        // unmarshals.
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken("com.google.android.gms.recaptchabase.internal.IRecaptchaBaseService")
        ParcelSupport.flag
        parcel.writeStrongBinder(callback)
        parcel.writeInt(1)
        item.writeToParcel(parcel, 0)
        // The outcome reaches the caller only through the callback completing source, not through
        // this method.
        service.transact(parcel, 1)
    }

    // Wraps the single input in a one-element array because the stored function takes varargs.
    override fun apply(input: Any?): Any? {
        return ((value as FunctionAdapter).function as VarargFunction).apply(arrayOf(input))
    }

    // An unattached node is reported as an illegal state; whether the add still happens depends on
    // whether reportIllegalState returns.
    fun addNode(arg: TreeNode) {
        if (!arg.isAttached()) {
            InternalErrors.reportIllegalState("DepthSortedSet.add called on an unattached node")
        }
        (value as SortedNodeSet).add(arg)
    }

    // Time of the config store's last fetch, in milliseconds.
    fun getTimestamp(): Long {
        return (value as RemoteConfigStore).info().fetchTimeMillis
    }

    
    // Google Maps is always offered first; Waze and Yandex Navigator are added only when
    // installed, and listOfNotNull drops the absent ones, so with only Waze installed the options
    // are Google Maps then Waze.
    fun getNavigationApps(): NavigatorOptions {
        val installedApps = value as InstalledApps
        var waze = if (installedApps.isInstalled("com.waze")) NavigatorApp.WAZE else null
        var yandex = if (installedApps.isInstalled("ru.yandex.yandexnavi")) NavigatorApp.YANDEX_NAVIGATOR else null
        return NavigatorOptions.of(listOfNotNull(
            NavigatorApp.GOOGLE_MAPS,
            waze,
            yandex
        ))
    }

    // Any failure, such as a position past the last group or groups not being an ArrayList, is
    // reported to the model's error handler and counted as 0 items instead of being thrown.
    fun getItemCount(position: Int): Int {
        val model = (value as SectionedListView).listModel
        return try {
            (model.groups as ArrayList<SectionGroup>)[position].items.size
        } catch (e: Exception) {
            val logger = model.errorHandler as ErrorReporter
            logger.report(e)
            0
        }
    }

    // Clears the pending flag and unregisters the listener once it has been notified.
    override fun notifyListener(listener: Any) {
        (listener as ResultCallback)
        // Clearing the flag and reading the key happen together under the registration's lock; the
        // unregister call then runs outside that lock.
        val registration = (value as ListenerOwner).registration
        val key = synchronized(registration) {
            registration.pending = false
            (registration.holder as ListenerHolder<*>).listenerKey
        }
        // A null key means there is no registration left to remove.
        if (key != null) {
            (registration.api as ListenerApi).unregister(key, 2441)
        }
    }

    // Ignores index: every position yields the same held item.
    override fun get(index: Int): ProvidedItem {
        return value as ProvidedItem
    }

    // Returns null rather than false when the key is absent, so callers can tell an unset flag
    // from a disabled one.
    fun getSessionsEnabled(): Boolean? {
        val source = value as Bundle
        if (source.containsKey("firebase_sessions_enabled")) {
            return source.getBoolean("firebase_sessions_enabled")
        } else {
            return null
        }
    }

    // Null when the key is missing from the store's map; otherwise the stored value read as a
    // string.
    fun lookupString(key: String): String? {
        val configValue = (value as RemoteConfigStore).all().get(key) as ConfigValue?
        return (configValue as StoredConfigValue?)?.stringValue()
    }

    fun matchesPattern(
        sequence: CharSequence,
        description: NumberPattern
    ): Boolean {
        val inputStr = description.regex
        // An empty regex never matches. Otherwise the compiled pattern comes from the cache;
        // lookingAt requires a prefix match and matches then requires the whole input, so for the
        // regex \d{3} the input 1234 passes lookingAt but fails matches.
        if(inputStr.length!=0) {
            val pattern = (value as PatternCache).patternFor(inputStr)
            val result = pattern.matcher(sequence)
            return if (result.lookingAt()) {
                result.matches()
            } else {
                false
            }
        }
        else{
            return false
        }
    }

    // Kind 9 means value is a RideController; every other kind is treated as a TripController, so
    // a mismatched value fails the cast.
    fun notifyCancellationError() {
        when (kind) {
            9 -> {
                (value as RideController).send(RideEvent.NOTIFY_CANCELLATION_ERROR)
            }
            else -> {
                (value as TripController).send(TripEvent.NOTIFY_CANCELLATION_ERROR)
            }
        }
    }

    // Same kind-based routing as notifyCancellationError, with the fee as the event payload.
    fun notifyCancellationFee(arg: Money) {
        when (kind) {
            9 -> {
                (value as RideController).sendWith(RideEvent.NOTIFY_CANCELLATION_FEE, arg)
            }
            else -> {
                (value as TripController).sendWith(TripEvent.NOTIFY_CANCELLATION_FEE, arg)
            }
        }
    }

    // Same routing, with the list of reasons as the payload.
    fun notifyCancellationReasons(arg: List<*>) {
        when(kind){
            9 -> {
                (value as RideController).sendWith(RideEvent.NOTIFY_CANCELLATION_REASON_CHOICE, arg)
            }
            else -> {
                (value as TripController).sendWith(TripEvent.NOTIFY_CANCELLATION_REASON_CHOICE, arg)
            }
        }

    }

    fun scaleAt(
        scale: Float,
        focusX: Float,
        focusY: Float
    ) {
        val controller = value as ZoomController
        // Zooming in is allowed only while below the maximum scale, but factors under 1 always
        // apply; e.g. at maximum scale a factor of 1.2 is ignored while 0.8 shrinks the view
        // around the focus point.
        if (controller.currentScale() < controller.maxScale || scale < 1.0f) {
            controller.scaleMatrix.postScale(scale, scale, focusX, focusY)
            controller.applyMatrix()
        }
    }

    // Same kind-based routing, with the flag as the payload.
    fun setWorking(arg: Boolean) {
        when(kind){
            9 ->{
                (value as RideController).sendWith(RideEvent.SET_WORKING, arg)
            }
            else ->{
                (value as TripController).sendWith(TripEvent.SET_WORKING, arg)
            }
        }
    }

    // Marks the widget as loaded, if it is still reachable.
    override fun onSuccess() {
        (value as WeakReference<LoadingImageWidget>).get()?.loaded = true
    }

    override fun parse(json: JSONObject): DeviceSessionIds? {
        // A missing guid, muid or sid yields null instead of a partial result.
        val guid = JsonStrings.read("guid", json) ?: return null
        val muid = JsonStrings.read("muid", json) ?: return null
        val sid = JsonStrings.read("sid", json) ?: return null
        // The timestamp comes from invoking the held time source and converting its numeric result
        // to a Long.
        return DeviceSessionIds(
            ((value as TimeSource).invoke() as Number).toLong(),
            guid,
            muid,
            sid
        )
    }

    // Same attachment check as addNode; returns whether the set held the node.
    fun removeNode(arg: TreeNode): Boolean {
        if (!arg.isAttached()) {
            InternalErrors.reportIllegalState("DepthSortedSet.remove called on an unattached node")
        }
        return (value as SortedNodeSet).remove(arg)
    }

    override fun toString(): String {
        return when (kind) {
            1 -> {
                (value as SortedNodeSet).toString()
            }

            26 -> {
                // Synchronizes on the list so its lines are not changed while being joined; each
                // line is followed by a newline, so the lines ab and c give ab, newline, c,
                // newline.
                val value = value as LinkedList<CharArray>
                synchronized(value) {
                    val builder = StringBuilder()
                    val iterator = value.iterator()
                    while (iterator.hasNext()) {
                        val line: CharArray = iterator.next()
                        builder.append(line)
                        builder.append('\n')
                    }
                    builder.toString()
                }
            }

            else -> {
                super.toString()
            }
        }
    }
}

/**
 * Default values per kind: 2 holds null, 14 a mutable state starting at false, 19 a PatternCache
 * built with 21, 26 an empty line list, and any other kind an empty SortedNodeSet ordered by node
 * depth.
 */
private fun initialValue(kind: Int): Any? = when (kind) {
    2 -> null
    14 -> {
        StateFactory.mutableOf(java.lang.Boolean.FALSE)
    }
    19 -> {
        PatternCache(21)
    }
    26 -> {
        val limits = BufferLimits.DEFAULT
        val capacity = limits.capacity
        val lines = LinkedList<CharArray>()
        min(capacity, limits.limit)
        lines

    }
    else -> {
        SortedNodeSet(NodeDepthComparator.INSTANCE)
    }
}

/**
 * The core app is initialized before its config component is looked up. The settings use a fixed
 * minimum fetch interval of 3600 seconds and are applied asynchronously on the store's executor,
 * and the store is returned without waiting for that task.
 */
private fun createFirebaseConfig(application: DriverApp): RemoteConfigStore {
    CoreApp.initialize(application)
    val component = CoreApp.instance().component(ConfigComponent::class.java) as ConfigComponent
    val source = component.forNamespace("firebase")
    val builder = ConfigSettings()
    val valueOf = 3600L
    if (valueOf < 0) {
        throw IllegalArgumentException(
            StringBuilder("Minimum interval between fetches has to be a non-negative number. ")
                .append(valueOf)
                .append(" is an invalid argument")
                .toString()
        )
    }
    builder.minimumFetchIntervalSeconds = valueOf
    Tasks.call(source.executor, ConfigCall(6, source, ConfigSettings(builder)))
    return source
}
/**
 * When the manifest declares no metadata, an empty bundle is returned instead of null.
 */
private fun packageMetaData(context:Context): Bundle {
     return context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        ?: Bundle.EMPTY
}
