/*
 * Shows a scheduled job offer and lets the driver accept it, start it or put it off. onCreate
 * wakes the screen and shows the window over the lock screen, sets the layout, then wraps the
 * views in bindings that ScheduledJobView exposes to the presenter side. A started flag, kept in
 * step by onStart and onStop, is passed to the animated visibility calls of the passenger info
 * container and the cancel button. Every touch is reported with sendAction before normal dispatch.
 * All bindings are lateinit and assigned only in onCreate, so the interface getters throw if read
 * before it has finished.
 */
package com.lanviren.taxi.newdriver.view

import android.app.Activity
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bh.ButtonBinding
import bh.ContainerBinding
import bh.IconBinding
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.widget.UserAvatarView
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import com.lanviren.taxi.newdriver.widget.SlideToActionView
import com.lanviren.taxi.newdriver.widget.TimeLine
import dm.AvatarBinding
import bh.BoundViewBinding
import di.MapModel.MapState
import ij.ActivityModel
import ij.ActivityPresenter
import bl.ScheduledJobView
import le.ContainerView
import le.ValueView
import le.VisibleItem
import ob.ActivityTouchAction
import oh.BaseScreenActivity
import qk.RecyclerAdapter
import xb.AddressActionHandler
import wh.ActivityLayouts
import wh.AnimationUtils
import zl.PreDrawViewAction
import zl.SlideHandler
import zl.TouchExpander

class DriverScheduledJobActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ScheduledJobView.ScheduledJobPresenter>(),
    ScheduledJobView {

    /**
     * The interface getters return the concrete binding fields as their interface types, so
     * reading one before onCreate assigns the field throws UninitializedPropertyAccessException.
     */
    override val callButtonView: ValueView
        get() = callButton

    override val messageButtonView: ValueView
        get() = messageButton

    override val cancelButtonView: ValueView
        get() = cancelButton

    override val acceptSliderView: ValueView
        get() = acceptSlider

    override val customerRatingView: VisibleItem
        get() = customerRating

    /**
     * Stays 0 until onCreate reads R.integer.expand_animation_duration; both animated bindings
     * read it each time they change visibility.
     */
    var expandAnimationDuration = 0
    /**
     * True from onStart until onStop; passed to AnimationUtils.animateVisibility, so the same
     * visibility change can behave differently depending on whether the activity is started.
     */
    var started = false

    lateinit var mapFragment: DriverMapFragment
    lateinit var passengerInfoContainer: ContainerBinding<View>
    override lateinit var passengerName: TextFieldBinding<*>
    override lateinit var passengerAvatar: AvatarBinding
    lateinit var callButton: CallButton
    lateinit var messageButton: MessageButton
    override lateinit var messageText: TextFieldBinding<*>
    lateinit var cancelButton: ButtonBinding<View>
    override lateinit var channelInfo: TextFieldBinding<*>
    override lateinit var localTimeHint: TextFieldBinding<*>
    override lateinit var date: TextFieldBinding<*>
    override lateinit var cost: TextFieldBinding<*>
    override lateinit var costType: TextFieldBinding<*>
    override lateinit var customerName: TextFieldBinding<*>
    override lateinit var customerRatingIcon: IconBinding<*>
    lateinit var customerRating: CustomerRating
    override lateinit var timeLine: TimeLineHolder
    override lateinit var seeLaterButton: ButtonBinding<*>
    lateinit var acceptSlider: AcceptSlider
    override lateinit var startSlider: StartSlider
    lateinit var addressesAdapter: RecyclerAdapter
    override lateinit var priceMultiplier: TextFieldBinding<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base setup is already finishing the activity, nothing below runs and no field is
        // assigned.
        if (isFinishing) return
        // The four window flags are joined with bitwise or into one mask: they turn the screen on,
        // show the window over the lock screen, dismiss the keyguard and keep the screen on while
        // this window is visible.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                .or(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                .or(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
                .or(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        )
        // Must come before every lookup below, since each findViewById and id-based binding
        // searches this content view.
        ActivityLayouts.setLayout(this, R.layout.driver_scheduled_job)
        expandAnimationDuration =
            resources.getInteger(R.integer.expand_animation_duration)
        mapFragment =
            supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment
        val myLocationView =
            findViewById<ImageView>(R.id.driver_scheduled_job_my_location)
        mapFragment.setMyLocationButton(myLocationView)

        addressesAdapter = RecyclerAdapter(
            AddressActionHandler(11, this)
        )
        val addressesRecycler =
            findViewById<RecyclerView>(R.id.driver_scheduled_job_addresses)
        addressesRecycler.layoutManager = LinearLayoutManager(this)
        addressesRecycler.adapter = addressesAdapter
        // This anonymous subclass replaces the base setVisible with the animated one, using the
        // current values of started and expandAnimationDuration.
        passengerInfoContainer = object : ContainerBinding<View>(
            this,
            R.id.driver_offer_details_passenger_info_container
        ) {
            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(
                    view,
                    visible,
                    started,
                    expandAnimationDuration
                )
            }
        }
        passengerName = TextFieldBinding<View>(
            this,
            R.id.driver_offer_details_passenger_name
        )
        val passengerAvatarIcon =
            findViewById<UserAvatarView>(R.id.driver_offer_details_passenger_info_photo)
        passengerAvatar = AvatarBinding(passengerAvatarIcon)
        val callDriverButtonText =
            findViewById<TextView>(R.id.driver_offer_details_call_button_text)
        callButton = CallButton(this, callDriverButtonText)
        val messageDriverButtonText =
            findViewById<TextView>(R.id.driver_offer_details_message_button_text)
        messageButton = MessageButton(this, messageDriverButtonText)
        messageText = TextFieldBinding<View>(
            this,
            R.id.driver_scheduled_job_message_text
        )
        // The button's label is a separate TextView, so the overridden setValue writes the text
        // there and not to the button view.
        val cancelDriverButtonText =
            findViewById<TextView>(R.id.driver_offer_details_cancel_button_text)

        cancelButton = object : ButtonBinding<View>(this, R.id.driver_offer_details_cancel_button) {
            override fun setValue(value: String) {
                cancelDriverButtonText.text = value
            }

            override fun setVisible(visible: Boolean) {
                AnimationUtils.animateVisibility(view, visible, started, expandAnimationDuration)
            }
        }
        channelInfo = TextFieldBinding<View>(
            this, R.id.driver_scheduled_job_channel_info
        )
        localTimeHint = TextFieldBinding<View>(
            this, R.id.driver_scheduled_job_local_time_hint
        )
        date = TextFieldBinding<View>(
            this, R.id.driver_scheduled_job_date
        )
        cost = TextFieldBinding<View>(
            this, R.id.driver_scheduled_job_cost
        )
        costType = TextFieldBinding<View>(
            this, R.id.driver_scheduled_job_cost_type
        )
        customerName = TextFieldBinding<View>(
            this, R.id.driver_scheduled_job_customer_name
        )
        // CustomerRating shows and hides this whole container, while its text goes to the rating
        // view.
        val rateContainer =
            findViewById<View>(R.id.driver_scheduled_job_customer_rating_container)
        customerRatingIcon = IconBinding<View>(
            this, R.id.driver_scheduled_job_customer_rating_icon
        )
        customerRating = CustomerRating(this, rateContainer)
        timeLine = TimeLineHolder(this)
        seeLaterButton = ButtonBinding<View>(
            this, R.id.driver_scheduled_job_see_later_button
        )
        // One resource color is applied to both slide widgets, so they look alike.
        val slideToAcceptBackgroundColor =
            ContextCompat.getColor(this, R.color.driver_offerDetails_toolbar)
        val acceptWidget =
            findViewById<SlideToActionView>(R.id.driver_scheduled_job_accept_button)
        acceptWidget.setColor(slideToAcceptBackgroundColor)
        acceptSlider = AcceptSlider(acceptWidget)
        val startWidget =
            findViewById<SlideToActionView>(R.id.driver_scheduled_job_start_widget)
        startWidget.setColor(slideToAcceptBackgroundColor)
        startSlider = StartSlider(
            startWidget
        )
        priceMultiplier = TextFieldBinding<View>(
            this, R.id.driver_scheduled_job_price_multiplier
        )

        // Both slide widgets are passed to one SlideHandler registered through
        // ActivityLayouts.observe.
        ActivityLayouts.observe(
            this, SlideHandler(
                startWidget, acceptWidget
            )
        )
        val touchStartWidgetHandler =
            findViewById<View>(R.id.driver_offer_details_touch_expander)
        // findViewById returns null when this layout has no view with that id; then no touch
        // listener and no pre-draw action are set.
        if (touchStartWidgetHandler != null) {
            touchStartWidgetHandler.setOnTouchListener(
                TouchExpander(acceptWidget, startWidget)
            )
            val callback = PreDrawViewAction(1)
            // doOnPreDraw runs the callback once, just before this view is next drawn, and then
            // removes itself.
            touchStartWidgetHandler.doOnPreDraw(callback)
        }
    }

    override fun updateMapState(mapState: MapState) =
        mapFragment.applyMapState(mapState)

    override val passengerInfoContainerView: ContainerView
        get() = passengerInfoContainer

    override fun refreshAddresses() = addressesAdapter.refresh()

    override fun showMessage(message: String?) =
        ActivityLayouts.showMessage(this, message)

    override fun showError(error: String?) =
        ActivityLayouts.showError(this, error)

    /**
     * Every touch event, of any kind, first sends an ActivityTouchAction; returning super's result
     * keeps normal touch handling.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        sendAction(ActivityTouchAction(7))
        return super.dispatchTouchEvent(event)
    }

    /**
     * Set after super.onStart, so later visibility changes run with started true.
     */
    override fun onStart() {
        super.onStart()
        started = true
    }

    /**
     * Cleared after super.onStop, so visibility changes made while stopped get started false.
     */
    override fun onStop() {
        super.onStop()
        started = false
    }

    /**
     * The call button's label is a separate TextView inside the button, so setValue writes the
     * text there.
     */
    class CallButton(
        activity: Activity,
        private val textView: TextView
    ) :
        ButtonBinding<View>(activity, R.id.driver_offer_details_call_button) {
        override fun setValue(value: String) {
            textView.text = value
        }
    }

    class MessageButton(
        activity: Activity,
        private val textView: TextView
    ) :
        ButtonBinding<View>(activity, R.id.driver_offer_details_message_button) {
        override fun setValue(value: String) {
            textView.text = value
        }
    }

    /**
     * Writes text to the rating view but hides the outer container with GONE, so the container
     * takes no space while hidden.
     */
    class CustomerRating(
        activity: Activity,
        private val container: View
    ) : TextFieldBinding<View>(activity, R.id.driver_scheduled_job_customer_rating) {
        override fun setVisible(visible: Boolean) {
            container.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Uses INVISIBLE instead of GONE, so the timeline keeps its space in the layout while hidden.
     */
    class TimeLineHolder(activity: Activity) :
        BoundViewBinding<TimeLine>(activity, R.id.driver_scheduled_job_time_line) {
        override fun setVisible(visible: Boolean) {
            view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Wraps an existing SlideToActionView instead of looking it up by id; setValue sets the
     * slider's label with setText.
     */
    class AcceptSlider(slideToAcceptWidget: SlideToActionView) :
        ButtonBinding<SlideToActionView>(slideToAcceptWidget) {
        override fun setValue(value: String) {
            view.setText(value)
        }
    }

    /**
     * Same as AcceptSlider but for the start widget; its label also changes through setText.
     */
    class StartSlider(startWidget: SlideToActionView) :
        ButtonBinding<SlideToActionView>(startWidget) {
        override fun setValue(value: String) {
            view.setText(value)
        }
    }
}
