/*
 * Screen that shows one incoming job offer: a map, an address list, cost and customer details, a
 * timeline and a slide-to-accept control. onCreate wakes the device and shows the screen over the
 * lock screen, then builds every binding, and the presenter reaches them through the
 * InstantOfferView getters. Map state flows to the map fragment through showOffer. Each touch on
 * the screen also sends a ScreenAction before normal dispatch. All bindings are lateinit fields
 * assigned only in onCreate.
 */
package com.lanviren.taxi.newdriver.view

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
import bh.IconBinding
import bh.TextFieldBinding
import bl.InstantOfferView
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import com.lanviren.taxi.newdriver.widget.SlideToActionView
import di.MapModel
import ij.ActivityModel
import ij.ActivityPresenter
import le.ValueView
import le.VisibleItem
import oh.BaseScreenActivity
import qk.RecyclerAdapter
import wh.ActivityLayouts
import xb.AddressActionHandler
import xb.ScreenAction
import zl.PreDrawViewAction
import zl.SlideActionObserver
import zl.SlideTouchListener

open class DriverInstantOfferActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, InstantOfferView.Holder>(), InstantOfferView {

    companion object {
        /**
         * Together these flags keep the screen on, turn it on when the activity appears, and show
         * the activity over the keyguard, dismissing it.
         */
        private val DEFAULT_FLAGS: Int = (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
    }

    /**
     * The lateinit fields below are assigned in onCreate only; reading one before that, or after
     * onCreate returned early, throws UninitializedPropertyAccessException.
     */
    private lateinit var mapFragment: DriverMapFragment

    private lateinit var messageText: TextFieldBinding<TextView>
    private lateinit var channelName: TextFieldBinding<TextView>
    private lateinit var estimationTime: ButtonBinding<TextView>

    private lateinit var cost: TextFieldBinding<TextView>
    private lateinit var costType: TextFieldBinding<TextView>

    private lateinit var customerName: TextFieldBinding<TextView>
    private lateinit var customerRatingIcon: IconBinding<ImageView>
    private lateinit var customerRating: CustomerRatingView

    private lateinit var acceptTimeLine: AcceptTimeLineView

    private lateinit var outsideRadiusText: TextFieldBinding<TextView>

    private lateinit var acceptButton: AcceptButtonView
    private lateinit var bidButton: ButtonBinding<TextView>

    private lateinit var priceMultiplier: TextFieldBinding<TextView>
    private lateinit var addressesAdapter: RecyclerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity is already finishing after super.onCreate, setup is skipped entirely,
        // and every lateinit binding stays unassigned.
        if (isFinishing) {
            return
        }

        window.addFlags(DEFAULT_FLAGS)

        ActivityLayouts.setLayout(this, R.layout.driver_intstant_offer)
        titleBar().setTitle(getString(R.string.NewJob_Title))

        // The cast throws if the layout holds no fragment with this id or holds a fragment of
        // another type.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment
        val locationBtn = findViewById<ImageView>(R.id.driver_instant_offer_my_location)
        mapFragment.setMyLocationButton(locationBtn)

        // The same adapter instance is kept in a field so that clearAddresses can refresh it
        // later.
        addressesAdapter = RecyclerAdapter(AddressActionHandler(14, this))
        findViewById<RecyclerView>(R.id.driver_instant_offer_addresses).apply {
            layoutManager = LinearLayoutManager(this@DriverInstantOfferActivity)
            adapter = addressesAdapter
        }

        messageText = TextFieldBinding(this, R.id.driver_instant_offer_message_text)
        cost = TextFieldBinding(this, R.id.driver_instant_offer_cost)
        costType = TextFieldBinding(this, R.id.driver_instant_offer_cost_type)

        customerName = TextFieldBinding(this, R.id.driver_instant_offer_customer_name)
        val customerRatingContainer = findViewById<View>(R.id.driver_instant_offer_customer_rating_container)
        customerRatingIcon = IconBinding(this, R.id.driver_instant_offer_customer_rating_icon)
        customerRating = CustomerRatingView(this, customerRatingContainer)

        channelName = TextFieldBinding(this, R.id.driver_instant_offer_channel_name)
        estimationTime = ButtonBinding(this, R.id.driver_instant_offer_estimation_time)

        acceptTimeLine = AcceptTimeLineView(this)

        outsideRadiusText = TextFieldBinding(this, R.id.driver_instant_offer_outside_radius_text)

        // This local slider shadows the field of the same name: its color is set on the raw view
        // first, and only then is it wrapped as the field's AcceptButtonView.
        val acceptButton = findViewById<SlideToActionView>(R.id.driver_instant_offer_accept_button)
        acceptButton.setColor(ContextCompat.getColor(this, R.color.driver_newJob_toolbar))
        this.acceptButton = AcceptButtonView(acceptButton)

        bidButton = ButtonBinding(this, R.id.driver_instant_offer_bid_button)

        priceMultiplier = TextFieldBinding(this, R.id.driver_instant_offer_price_multiplier)

        // The touch expander is optional; only when the layout contains it does it get a touch
        // listener tied to the accept slider and a pre-draw action.
        findViewById<View>(R.id.driver_instant_offer_touch_expander)?.let { touchExpander ->
            touchExpander.setOnTouchListener(SlideTouchListener(0, acceptButton))

            touchExpander.doOnPreDraw(PreDrawViewAction(0))
        }

        // Registers an observer built around the same slider view, so the slider and the touch
        // expander share one target.
        ActivityLayouts.observe(this, SlideActionObserver(acceptButton))
    }

    override fun showOffer(state: MapModel.MapState) {
        mapFragment.applyMapState(state)
    }

    /**
     * Refreshes the shared address adapter created in onCreate.
     */
    override fun clearAddresses() {
        addressesAdapter.refresh()
    }

    /**
     * The action is sent for every dispatched event, downs and moves alike, before any child view
     * or the superclass sees it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        sendAction(ScreenAction(5))
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Exposed as ValueView, so callers set the slider text through AcceptButtonView.setValue.
     */
    override fun getAcceptButton(): ValueView {
        return acceptButton
    }

    /**
     * Hiding this item collapses the whole rating container, not just the text.
     */
    override fun getCustomerRating(): VisibleItem {
        return customerRating
    }

    override fun getCustomerName(): TextFieldBinding<TextView> {
        return customerName
    }

    override fun getCostType(): TextFieldBinding<TextView> {
        return costType
    }

    override fun getCost(): TextFieldBinding<TextView> {
        return cost
    }

    override fun getCustomerRatingIcon(): IconBinding<ImageView> {
        return customerRatingIcon
    }

    override fun getEstimationTime(): ButtonBinding<TextView> {
        return estimationTime
    }

    override fun getChannelName(): TextFieldBinding<TextView> {
        return channelName
    }

    /**
     * Hiding this timeline keeps its space in the layout, because it uses INVISIBLE rather than
     * GONE.
     */
    override fun getAcceptTimeLine(): AcceptTimeLineView {
        return acceptTimeLine
    }

    override fun getOutsideRadiusText(): TextFieldBinding<TextView> {
        return outsideRadiusText
    }

    override fun getBidButton(): ButtonBinding<TextView> {
        return bidButton
    }

    override fun getPriceMultiplier(): TextFieldBinding<TextView> {
        return priceMultiplier
    }

    override fun getMessageText(): TextFieldBinding<TextView> {
        return messageText
    }

}
