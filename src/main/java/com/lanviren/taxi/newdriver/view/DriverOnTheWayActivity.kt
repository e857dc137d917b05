/*
 * Builds the driver's on-the-way screen. In onCreate it inflates driver_on_the_way and wraps each
 * view in a binding object (ButtonBinding, ContainerBinding, TextFieldBinding and similar),
 * keeping each one in a nullable field. The `*Widget()` overrides hand those bindings out, and
 * address changes, given as (start, count) position ranges, become addressAdapter notifications.
 * One main-looper handler runs the repeating zoom runnables and the delayed hiding of the navigate
 * label. The started flag is true between onStart and onStop and is passed to every animated
 * visibility change. Until onCreate has run, every accessor returns null.
 */
package com.lanviren.taxi.newdriver.view

import actions.ViewAction
import ah.ViewHolderFactory
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animations.AnimationEndAction
import avatars.AvatarViewer
import bh.ButtonBinding
import bh.CheckableBinding
import bh.ContainerBinding
import bh.RepeatButtonBinding
import bh.StyledTextRef
import bh.TextFieldBinding
import ch.RecyclerListView
import com.google.android.gms.maps.CameraUpdateFactory
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.widget.UserAvatarView
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import com.lanviren.taxi.newdriver.widget.SlideToActionView
import di.MapModel
import dialogs.DialogLauncher
import dm.AvatarBinding
import driverui.CardsLayoutListener
import driverui.SwipeButtonInsets
import driverui.WaypointHolderCreator
import java.util.function.Consumer
import le.ContainerView
import le.TextStyle
import le.ToggleView
import le.ValueView
import mapactions.ZoomOutCallback
import mapcontrols.ZoomInCallback
import oh.BaseScreenActivity
import ontheway.OnTheWayModel
import ontheway.OnTheWayRouter
import qk.RecyclerAdapter
import screens.DriverOnTheWayScreen
import theme.ThemeManager
import toggles.ToggleClickAction
import tuples.Tuple
import uikit.AnimationListenerAdapter
import wh.ActivityLayouts
import wh.AnimationUtils
import xb.AddressActionHandler
import yg.OnClickWrapper

/**
 * Every override is final, so a subclass can add behaviour but cannot replace how the screen hands
 * out widgets or reacts to address and lifecycle events.
 */
open class DriverOnTheWayActivity : BaseScreenActivity<OnTheWayRouter, OnTheWayModel, Any>(), DriverOnTheWayScreen {

    /**
     * Created in onCreate and attached to the primary address RecyclerView. The address
     * notification methods dereference it with `!!`, so calling them before onCreate, or after
     * onCreate returned early, throws NullPointerException.
     */
    var addressAdapter: RecyclerAdapter? = null

    // Zooms the map in one step and repeats every 250 ms until removed from the handler.
    val zoomInRunnable: Runnable = object : Runnable {
        override fun run() {
            // mapFragment is set in onCreate, so this runnable must not run before then. When the
            // fragment's map is still null, the zoom step is skipped for this tick.
            val map = mapFragment!!.map
            if (map != null) {
                map.animateCamera(CameraUpdateFactory.zoomIn())
            }
            // The runnable reposts itself even when no zoom happened, so it keeps polling every
            // 250 ms until the map appears. The delay counts from the end of this run.
            handler!!.postDelayed(this, 250L)
        }
    }

    // Zooms the map out one step and repeats every 250 ms until removed from the handler.
    val zoomOutRunnable: Runnable = object : Runnable {
        override fun run() {
            val map = mapFragment!!.map
            if (map != null) {
                map.animateCamera(CameraUpdateFactory.zoomOut())
            }
            handler!!.postDelayed(this, 250L)
        }
    }

    /**
     * Each tuple is (start position, item count), and the caller's list is sorted in place, lowest
     * start first. For example, [(5,2),(1,3)] becomes an insert of 3 items at 1, then an insert of
     * 2 items at 5.
     */
    final override fun onAddressesInserted(list: ArrayList<Tuple<Int, Int>>) {
        list.sortWith(compareBy { it.first })
        for (range in list) {
            addressAdapter!!.notifyItemRangeInserted(range.first, range.second)
        }
    }

    /**
     * Rebinds only the row at position i. It does not change the item count.
     */
    final override fun notifyAddressChanged(i: Int) {
        addressAdapter!!.notifyItemChanged(i)
    }

    /**
     * Despite its name, this reports every range as a removal. For example, [(1,2),(6,1)] is
     * reordered to (6,1),(1,2): position 6 is removed first, then positions 1 and 2. The caller's
     * list is sorted in place.
     */
    final override fun onAddressesChanged(list: ArrayList<Tuple<Int, Int>>) {
        // Highest positions first, so earlier positions stay valid while removing.
        list.sortWith(compareByDescending { it.first })
        for (range in list) {
            addressAdapter!!.notifyItemRangeRemoved(range.first, range.second)
        }
    }

    /**
     * The order matters: the handler is created before any binding that posts to it.
     * hideNavigateRunnable is assigned only at the end, so navigateButtonRow's setVisible must not
     * be called before that assignment.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class already decided to finish, no layout is inflated and every field stays
        // null. Any later `!!` access, such as setMapTarget, then throws.
        if(isFinishing){
            return
        }
        ActivityLayouts.setContent(this, R.layout.driver_on_the_way)

        // This single main-looper handler is shared by both zoom runnables, the navigate button's
        // hide timer and onStop.
        handler = Handler(Looper.getMainLooper())

        addressAdapter = RecyclerAdapter(AddressActionHandler(10, this))
        val addressList = findViewById<RecyclerView>(R.id.driver_on_the_way_addresses)
        addressList.layoutManager = LinearLayoutManager(this)
        addressList.adapter = this.addressAdapter

        val toolbar: ViewGroup = findViewById<FrameLayout>(R.id.toolbar)
        // The dot is 12 dp square with an 8 dp margin, converted to pixels and truncated. At
        // density 1.5 that gives 18 px and 12 px, and at density 2.0 it gives 24 px and 16 px.
        val density = resources.displayMetrics.density
        val imageSize = (12f * density).toInt()
        val margin = (density * 8f).toInt()
        val imageView = ImageView(this).also { imageView ->
            imageView.isClickable = false
            imageView.setImageResource(R.drawable.ic_message_unread_dot)
            imageView.layoutParams =
                FrameLayout.LayoutParams(imageSize, imageSize).also { params ->
                    params.gravity = Gravity.TOP or Gravity.RIGHT
                    params.setMargins(0, margin, margin, 0)
                }
        }
        toolbar.addView(imageView)
        // messageDotWidget returns this binding, which is the only handle to the dot created here
        // in code.
        messageDot = ContainerBinding(imageView)

        mapFragmentSupport = supportFragmentManager.findFragmentById(
            R.id.map_fragment
        )
        // The cast is nullable. A missing map fragment gives null, and the next `!!` throws. A
        // fragment of another type throws ClassCastException.
        mapFragment = this.mapFragmentSupport as DriverMapFragment?
        val v = findViewById<ImageView>(R.id.driver_on_the_way_my_location)
        mapFragment!!.setMyLocationButton(v)

        // Read once here. Every animated setVisible override below uses this duration.
        expandDuration = resources.getInteger(R.integer.expand_animation_duration)

        findViewById<View>(R.id.driver_on_the_way_cards_container).addOnLayoutChangeListener(CardsLayoutListener(this))

        // Shows and hides with an animation instead of plain visibility. It passes the current
        // started flag, so the result can differ between a stopped and a running activity.
        addressContainer = object : ButtonBinding<View>(this, R.id.driver_on_the_way_address_container) {
            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        val pickupTimeContainer = findViewById<View>(R.id.driver_on_the_way_pickup_time_container)
        pickupTime = PickupTimeRow(this, pickupTimeContainer)

        val cancelButtonText = findViewById<TextView>(R.id.driver_on_the_way_cancel_button_text)
        cancelButton = object : ButtonBinding<View>(this, R.id.driver_on_the_way_cancel_button) {
            override fun setValue(value: String) {
                cancelButtonText.text = value
            }

            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        val statusContainer = findViewById<View>(R.id.driver_on_the_way_status_container)
        // super.setVisible updates the status text view itself. The surrounding container is then
        // animated separately.
        statusView = object : TextFieldBinding<TextView>(this, R.id.driver_on_the_way_status_text) {
            override fun setVisible(visible: Boolean) {
                super.setVisible(visible)
                AnimationUtils.animateVisibility(statusContainer, visible, started, expandDuration)
            }
        }

        messageContainer = object : ContainerBinding<View>(this, R.id.driver_on_the_way_message_container) {
            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        val userAvatarView = findViewById<UserAvatarView>(R.id.driver_on_the_way_passenger_photo)
        // The top photo and the passenger-info photo are separate UserAvatarViews, each with its
        // own AvatarBinding.
        passengerPhoto = AvatarBinding(userAvatarView)

        messageText = TextFieldBinding(this, R.id.driver_on_the_way_message_text)

        passengerInfoContainer = object : ContainerBinding<View>(this, R.id.driver_on_the_way_passenger_info_container) {
            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        passengerName = TextFieldBinding(this, R.id.driver_on_the_way_passenger_name)

        val userAvatarViewInfo = findViewById<UserAvatarView>(R.id.driver_on_the_way_passenger_info_photo)
        passengerInfoPhoto = AvatarBinding(userAvatarViewInfo)

        val callButtonRow = findViewById<TextView>(R.id.driver_on_the_way_call_button_text)
        callButton = CallButtonRow(this, callButtonRow)

        val messageButtonRow = findViewById<TextView>(R.id.driver_on_the_way_message_button_text)
        messageButton = MessageButtonRow(this, messageButtonRow)
        passengerMessageDot = ContainerBinding(this, R.id.driver_on_the_way_message_dot)
        passengerMessage = TextFieldBinding(this, R.id.driver_on_the_way_passenger_message)
        taximeterView = object : ContainerBinding<View>(this, R.id.driver_on_the_way_taximeter_container) {
            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        distanceLabel = TextFieldBinding(this, R.id.driver_on_the_way_distance)

        timeView = TimeStatusRow(this)

        val moneyContainer = findViewById<View>(R.id.driver_on_the_way_money_container)
        moneyView = MoneyRow(this, moneyContainer)

        // From here on, the views with the `_linked` suffix repeat the primary trip's layout for
        // the linked job, each with its own binding field.
        nextJobLabelLinked = TextFieldBinding(this, R.id.driver_on_the_way_next_job_label_linked)
        addressContainerLinked = object : ContainerBinding<View>(this, R.id.driver_on_the_way_address_container_linked) {
            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        val pickupTimeContainerLinked = findViewById<View>(R.id.driver_on_the_way_pickup_time_container_linked)
        pickupTimeLinked = PickupTimeLinkedRow(this, pickupTimeContainerLinked)

        val addressesLinked = findViewById<RecyclerView>(R.id.driver_on_the_way_addresses_linked)
        // The waypoint list for the linked job uses its own RecyclerListView. The primary address list
        // is driven directly through addressAdapter.
        val wrapper = WaypointHolderCreator(0)
        waypointsList =
            RecyclerListView(
                addressesLinked,
                ViewHolderFactory(R.layout.driver_waypoint_item, wrapper),
                LinearLayoutManager(this)
            )

        // Found once here and captured by the anonymous binding. setValue writes to this text
        // view, not to the button view itself.
        val cancelButtonTextLinked = findViewById<TextView>(R.id.driver_on_the_way_cancel_button_text_linked)
        cancelButtonLinked = object : ButtonBinding<View>(this, R.id.driver_on_the_way_cancel_button_linked) {
            override fun setValue(value: String) {
                cancelButtonTextLinked.text = value
            }

            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        passengerInfoContainerLinked = object : ContainerBinding<View>(this, R.id.driver_on_the_way_passenger_info_container_linked) {
            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandDuration)
            }
        }

        passengerNameLinked = TextFieldBinding(this, R.id.driver_on_the_way_passenger_name_linked)

        val userAvatarViewInfoLinked = findViewById<UserAvatarView>(R.id.driver_on_the_way_passenger_info_photo_linked)
        passengerInfoPhotoLinked = AvatarBinding(userAvatarViewInfoLinked)

        val callButtonRowLinked = findViewById<TextView>(R.id.driver_on_the_way_call_button_text_linked)
        callButtonLinked = CallButtonLinkedRow(this, callButtonRowLinked)

        val messageButtonRowLinked = findViewById<TextView>(R.id.driver_on_the_way_message_button_text_linked)
        messageButtonLinked = MessageButtonLinkedRow(this, messageButtonRowLinked)
        passengerMessageDotLinked = ContainerBinding(this, R.id.driver_on_the_way_message_dot_linked)
        passengerMessageLinked = TextFieldBinding(this, R.id.driver_on_the_way_passenger_message_linked)

        warningText = TextFieldBinding(this, R.id.driver_on_the_way_warning_text)

        val navigateButton = findViewById<View>(R.id.driver_on_the_way_navigate_button)
        val navigateButtonText = findViewById<View>(R.id.driver_on_the_way_navigate_button_text)
        // Each call first cancels any pending hide and clears any running animation on the label.
        // This keeps an earlier timer from hiding a label that has just been shown again.
        navigateButtonRow =
            object : ButtonBinding<View>(this, R.id.driver_on_the_way_navigate_button) {
                override fun setVisible(visible: Boolean) {
                    super.setVisible(visible)
                    // hideNavigateRunnable is assigned further down in onCreate. A setVisible call
                    // made before that assignment throws on this `!!`.
                    handler!!.removeCallbacks(hideNavigateRunnable!!)
                    navigateButtonText.clearAnimation()
                    if (visible) {
                        // Scales only horizontally, from width 0 to full width. The pivot is the
                        // label's own right edge and vertical centre, so the label grows leftward
                        // from the right side.
                        val expand =
                            ScaleAnimation(
                                0f,
                                1f,
                                1f,
                                1f,
                                Animation.RELATIVE_TO_SELF,
                                1f,
                                Animation.RELATIVE_TO_SELF,
                                .5f
                            ).also {
                                // fillAfter keeps the label at full scale after the 800 ms
                                // animation, instead of snapping back.
                                it.fillAfter = true
                                it.duration = 800L
                                it.setAnimationListener(AnimationListenerAdapter(AnimationEndAction(12, navigateButtonText)))
                            }
                        navigateButtonText.startAnimation(expand)
                        // Measured from the start of the animation: with an 800 ms expansion and a
                        // 5800 ms delay, the label stays fully shown for about 5000 ms before the
                        // hide runs.
                        handler!!.postDelayed(hideNavigateRunnable!!, 5800L)
                    } else {
                        navigateButtonText.visibility = View.GONE
                    }
                }
            }

        // Kept in a field so that the same instance can be both posted and removed.
        // removeCallbacks matches by identity, so a new instance would not cancel the pending one.
        hideNavigateRunnable = ViewAction(18, navigateButtonText, navigateButton)

        trafficButton = object : CheckableBinding<View>(this, R.id.driver_on_the_way_traffic) {
            // The click listener is installed only when a listener is supplied. Until then the
            // traffic view does not toggle.
            override fun setListener(listener: Consumer<Boolean>) {
                this.listener = listener
                this@DriverOnTheWayActivity.findViewById<View>(R.id.driver_on_the_way_traffic).setOnClickListener(
                    OnClickWrapper(ToggleClickAction(12, this))
                )
            }

            override fun updateView() {
                // The checked state appears only through the activated state, which drawables and
                // colours can select on.
                view.isActivated = checked
            }
        }

        val zoomInButton = RepeatButtonBinding<View>(this, R.id.driver_on_the_way_zoomInButton)
        // The runnables reschedule themselves every 250 ms once started. Each button's
        // RepeatButtonBinding drives them, alongside its press callback.
        zoomInButton.repeatAction = zoomInRunnable
        zoomInButton.pressCallback = ZoomInCallback(4, this)
        val zoomOutButton = RepeatButtonBinding<View>(this, R.id.driver_on_the_way_zoomOutButton)
        zoomOutButton.repeatAction = zoomOutRunnable
        // Each button gets its own press callback. The repeat runnables above do the continuous
        // zooming.
        zoomOutButton.pressCallback = ZoomOutCallback(13, this)

        val swipeAction = findViewById<SlideToActionView>(R.id.driver_on_the_way_swipe_button)
        // The same SlideToActionView is wrapped twice: SwipeButtonRow sets its text and
        // SwipeButtonStyle sets its colours from the checked state.
        swipeButton = SwipeButtonRow(swipeAction)
        swipeButtonStyle = SwipeButtonStyle(swipeAction)

        sosButton = SosButtonRow(this)

        // Runs last, once the swipe view exists, so SwipeButtonInsets receives the inflated
        // slider.
        ActivityLayouts.applyInsets(this, SwipeButtonInsets(swipeAction))
    }

    /**
     * This accessor and those like it return the field unchanged, so each one gives null before
     * onCreate or when onCreate returned early.
     */
    final override fun nextJobLabelLinkedWidget(): TextFieldBinding<TextView>? {
        return nextJobLabelLinked
    }

    final override fun passengerMessageDotWidget(): ContainerBinding<View>? {
        return passengerMessageDot
    }

    final override fun messageTextWidget(): TextFieldBinding<TextView>? {
        return messageText
    }

    final override fun pickupTimeWidget(): PickupTimeRow? {
        return pickupTime
    }

    final override fun passengerPhotoWidget(): AvatarBinding? {
        return passengerPhoto
    }

    final override fun swipeButtonStyleWidget(): SwipeButtonStyle? {
        return swipeButtonStyle
    }

    final override fun swipeButtonWidget(): SwipeButtonRow? {
        return swipeButton
    }

    final override fun onStart() {
        super.onStart()
        // Set after super.onStart, so animations requested from then on see a started activity.
        started = true
    }

    final override fun cancelButtonWidget(): ValueView? {
        return cancelButton
    }

    final override fun callButtonWidget(): ValueView? {
        return callButton
    }

    final override fun statusWidget(): TextFieldBinding<TextView>? {
        return statusView
    }

    final override fun passengerNameWidget(): TextFieldBinding<TextView>? {
        return passengerName
    }

    final override fun messageContainerWidget(): ContainerBinding<View>? {
        return messageContainer
    }

    final override fun onStop() {
        super.onStop()
        // Cleared before removing callbacks, so visibility changes made while stopped are not
        // treated as running.
        started = false
        // Copied into locals because the mutable properties cannot be smart-cast. The pending hide
        // of the navigate label is dropped so it does not run while the activity is stopped.
        val handler = handler
        if (handler != null) {
            val runnable = hideNavigateRunnable
            if (runnable != null) {
                handler.removeCallbacks(runnable)
            }
        }
    }

    final override fun showMessage(str: String?) {
        ActivityLayouts.showMessage(this, str)
    }

    /**
     * Each call builds a new AvatarViewer bound to this activity and the current uiContext().
     */
    final override fun createAvatarViewer(): AvatarViewer {
        return AvatarViewer(this, this, uiContext())
    }

    /**
     * Like createAvatarViewer, this returns a new DialogLauncher on every call, not a cached one.
     */
    final override fun createDialogLauncher(): DialogLauncher {
        return DialogLauncher(this, this, uiContext())
    }

    final override fun showError(str: String?) {
        ActivityLayouts.showError(this, str)
    }

    final override fun sosButtonWidget(): ValueView? {
        return sosButton
    }

    final override fun passengerMessageWidget(): TextFieldBinding<TextView>? {
        return passengerMessage
    }

    final override fun distanceWidget(): TextFieldBinding<TextView>? {
        return distanceLabel
    }

    final override fun timeWidget(): TimeStatusRow? {
        return timeView
    }

    final override fun taximeterWidget(): ContainerBinding<View>? {
        return taximeterView
    }

    final override fun moneyWidget(): MoneyRow? {
        return moneyView
    }

    final override fun refreshAddresses() {
        // Rebinds the whole list without range animations. It is the fallback when changes cannot
        // be given as ranges.
        addressAdapter!!.notifyDataSetChanged()
    }

    final override fun warningTextWidget(): TextFieldBinding<TextView>? {
        return warningText
    }

    final override fun passengerMessageDotLinkedWidget(): ContainerBinding<View>? {
        return passengerMessageDotLinked
    }

    final override fun passengerNameLinkedWidget(): TextFieldBinding<TextView>? {
        return passengerNameLinked
    }

    final override fun callButtonLinkedWidget(): CallButtonLinkedRow? {
        return callButtonLinked
    }

    final override fun passengerInfoContainerLinkedWidget(): ContainerBinding<View>? {
        return passengerInfoContainerLinked
    }

    final override fun waypointsWidget(): RecyclerListView<*>? {
        return waypointsList
    }

    final override fun pickupTimeLinkedWidget(): PickupTimeLinkedRow? {
        return pickupTimeLinked
    }

    final override fun addressContainerLinkedWidget(): ContainerBinding<View>? {
        return addressContainerLinked
    }

    final override fun cancelButtonLinkedWidget(): ButtonBinding<View>? {
        return cancelButtonLinked
    }

    final override fun passengerMessageLinkedWidget(): TextFieldBinding<TextView>? {
        return passengerMessageLinked
    }

    final override fun passengerInfoPhotoLinkedWidget(): AvatarBinding? {
        return passengerInfoPhotoLinked
    }

    final override fun passengerInfoPhotoWidget(): AvatarBinding? {
        return passengerInfoPhoto
    }

    final override fun passengerInfoContainerWidget(): ContainerView? {
        return passengerInfoContainer
    }

    final override fun messageButtonWidget(): ValueView? {
        return messageButton
    }

    final override fun messageButtonLinkedWidget(): MessageButtonLinkedRow? {
        return messageButtonLinked
    }

    final override fun messageDotWidget(): ContainerBinding<ImageView>? {
        return messageDot
    }

    final override fun navigateButtonWidget(): ButtonBinding<View>? {
        return navigateButtonRow
    }

    final override fun trafficButtonWidget(): ToggleView? {
        return trafficButton
    }

    final override fun setMapTarget(target: MapModel.MapState) {
        // Forwards the state straight to the map fragment. It throws if the map fragment was never
        // found.
        mapFragment!!.applyMapState(target)
    }

    var addressContainer: ButtonBinding<View>? = null

    final override fun addressContainerWidget(): ButtonBinding<View>? {
        return addressContainer
    }

    var pickupTime: PickupTimeRow? = null

    /**
     * super updates the pickup-time text. The whole row container is then shown or hidden at once,
     * without the expand animation used by other sections.
     */
    class PickupTimeRow(activity: Activity, private val container: View) : TextFieldBinding<TextView>(activity, R.id.driver_on_the_way_pickup_time) {

        override fun setVisible(visible: Boolean) {
            super.setVisible(visible)
            container.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    var cancelButton: ButtonBinding<View>? = null

    var statusView: TextFieldBinding<TextView>? = null

    var messageContainer: ContainerBinding<View>? = null

    var passengerPhoto: AvatarBinding? = null

    var messageText: TextFieldBinding<TextView>? = null

    var passengerInfoContainer: ContainerBinding<View>? = null

    var passengerName: TextFieldBinding<TextView>? = null

    var passengerInfoPhoto: AvatarBinding? = null

    var callButton: CallButtonRow? = null

    /**
     * The button binding targets the call button view, but setValue writes its label into the
     * separate text view passed in.
     */
    class CallButtonRow(activity: Activity, private val textView: TextView) : ButtonBinding<View>(activity, R.id.driver_on_the_way_call_button) {

        override fun setValue(value: String) {
            textView.text = value
        }
    }

    var messageButton: MessageButtonRow? = null

    class MessageButtonRow(activity: Activity, private val textView: TextView) : ButtonBinding<View>(activity, R.id.driver_on_the_way_message_button) {

        override fun setValue(value: String) {
            textView.text = value
        }
    }

    var passengerMessageDot: ContainerBinding<View>? = null

    var passengerMessage: TextFieldBinding<TextView>? = null

    var taximeterView: ContainerBinding<View>? = null

    var distanceLabel: TextFieldBinding<TextView>? = null

    var timeView: TimeStatusRow? = null

    /**
     * The style is chosen by the kind's ordinal, so reordering TextStyleKind's constants changes
     * the colours. Ordinals 0 and 1 give black accent text, 2 gives red accent text, and any later
     * ordinal returns 0.
     */
    class TimeStatusRow(activity: Activity) : StyledTextRef<TextView>(activity, R.id.driver_on_the_way_time) {

        override fun getStyleRes(state: TextStyle.TextStyleKind): Int {
            return when (state.ordinal) {
                0, 1 -> R.style.style_text_black_text_accent
                2 -> R.style.style_text_red_text_accent
                else -> 0
            }
        }
    }

    var moneyView: MoneyRow? = null

    /**
     * Uses the same ordinal-to-style mapping as TimeStatusRow. Unlike the other rows, setVisible
     * does not call super: only the outer container's visibility changes.
     */
    class MoneyRow(activity: Activity, private val container: View) : StyledTextRef<TextView>(activity, R.id.driver_on_the_way_money) {

        override fun getStyleRes(state: TextStyle.TextStyleKind): Int {
            return when (state.ordinal) {
                0, 1 -> R.style.style_text_black_text_accent
                2 -> R.style.style_text_red_text_accent
                else -> 0
            }
        }

        override fun setVisible(visible: Boolean) {
            container.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    var nextJobLabelLinked: TextFieldBinding<TextView>? = null

    var addressContainerLinked: ContainerBinding<View>? = null

    var pickupTimeLinked: PickupTimeLinkedRow? = null

    /**
     * Linked-job copy of PickupTimeRow, bound to the `_linked` pickup-time view and container.
     */
    class PickupTimeLinkedRow(activity: Activity, private val container: View) : TextFieldBinding<TextView>(activity, R.id.driver_on_the_way_pickup_time_linked) {

        override fun setVisible(visible: Boolean) {
            super.setVisible(visible)
            container.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    var waypointsList: RecyclerListView<*>? = null

    var cancelButtonLinked: ButtonBinding<View>? = null

    var passengerInfoContainerLinked: ContainerBinding<View>? = null

    var passengerNameLinked: TextFieldBinding<TextView>? = null

    var passengerInfoPhotoLinked: AvatarBinding? = null

    var callButtonLinked: CallButtonLinkedRow? = null

    class CallButtonLinkedRow(activity: Activity, private val textView: TextView) : ButtonBinding<View>(activity, R.id.driver_on_the_way_call_button_linked) {

        override fun setValue(value: String) {
            textView.text = value
        }
    }

    var messageButtonLinked: MessageButtonLinkedRow? = null

    class MessageButtonLinkedRow(activity: Activity, private val textView: TextView) : ButtonBinding<View>(activity, R.id.driver_on_the_way_message_button_linked) {

        override fun setValue(value: String) {
            textView.text = value
        }
    }

    var passengerMessageDotLinked: ContainerBinding<View>? = null

    var passengerMessageLinked: TextFieldBinding<TextView>? = null

    var warningText: TextFieldBinding<TextView>? = null

    var navigateButtonRow: ButtonBinding<View>? = null

    /**
     * True only between onStart and onStop. It is read each time an animated setVisible runs, not
     * captured when a binding is created.
     */
    var started = false

    /**
     * Stays 0 until onCreate reads the resource, so any animation requested before then gets a
     * zero duration.
     */
    var expandDuration: Int = 0

    var mapFragment: DriverMapFragment? = null

    /**
     * The raw fragment found by id. mapFragment holds the same object cast to DriverMapFragment.
     */
    var mapFragmentSupport: Fragment? = null

    var messageDot: ContainerBinding<ImageView>? = null

    var trafficButton: CheckableBinding<View>? = null

    /**
     * Null until onCreate. Only onStop checks it for null; the other users rely on `!!`.
     */
    var handler: Handler? = null

    var hideNavigateRunnable: ViewAction? = null

    var swipeButton: SwipeButtonRow? = null

    var swipeButtonStyle: SwipeButtonStyle? = null

    /**
     * setEnabled is overridden to do nothing, so enabling or disabling through this binding has no
     * effect. Only the checked state changes the look.
     */
    class SwipeButtonStyle(view: SlideToActionView) : CheckableBinding<SlideToActionView>(view) {

        override fun setEnabled(enabled: Boolean) {}

        override fun updateView() {
            val ctx = view.context
            // Checked gives primary_color as the background with the theme's content colour.
            // Unchecked gives red with technical_9 content.
            view.setColor(ContextCompat.getColor(ctx, if (checked) R.color.primary_color else R.color.red))
            view.setContentColor(if (checked) ThemeManager.instance.of(ctx).contentColor() else ContextCompat.getColor(ctx, R.color.technical_9))
        }
    }

    class SwipeButtonRow(view: SlideToActionView) : ButtonBinding<SlideToActionView>(view) {

        override fun setValue(value: String) {
            // Sets the text shown on the slider itself.
            view.setText(value)
        }
    }

    var sosButton: SosButtonRow? = null

    class SosButtonRow(activity: Activity) : ButtonBinding<View>(activity, R.id.sos_button) {

        /**
         * Looked up inside the SOS button when the row is constructed. The property is non-null,
         * so construction throws if sos_button_text is not inside sos_button.
         */
        val label: TextView = view.findViewById<TextView>(R.id.sos_button_text)

        override fun setValue(value: String) {
            label.text = value
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
