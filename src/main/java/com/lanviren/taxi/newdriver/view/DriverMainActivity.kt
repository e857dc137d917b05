/*
 * Builds the driver's main screen by inflating the driver layout into a toolbar frame, wrapping
 * each widget in a binding object, and handing those bindings to the presenter through the
 * DriverMainView getters. Most panels are PanelBinding subclasses whose hidden and shown Y
 * positions are computed from the live bounds of anchor views: the status switch container, the
 * scheduled container and the map touch layout. In portrait, show and hide callbacks also rewrite
 * top margins through postWhenPortrait, which defers the work to the map touch layout's message
 * queue so the anchors have been laid out. The fields marginPx and expandDuration are read from
 * resources in onCreate before any panel is built, and started tracks the onStart/onStop window
 * for landscape animations.
 */
package com.lanviren.taxi.newdriver.view

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.updateLayoutParams
import bh.ButtonBinding
import bh.CheckableBinding
import bh.ContainerBinding
import bh.PanelBinding
import bh.RepeatButtonBinding
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import di.MapModel.MapState
import dl.DriverMainView
import dm.DriverState
import ij.ActivityModel
import ij.ActivityPresenter
import java.util.function.Consumer
import kj.DriverMainPresenter
import kk.DriverMainPresenterImpl
import le.ContainerView
import le.SheetView
import le.ToggleView
import le.ValueView
import oh.MvpActivity
import pb.ListAdapters
import wh.ActivityLayouts
import wh.AnimationUtils
import yg.OnClickWrapper
import zl.ActivityLayoutsCallback
import zl.LegacyRepeatButtonBinding
import zl.MenuState
import zl.StatusCheckedListener

/**
 * Implements DriverMainView mostly by returning the binding fields created in onCreate; every
 * lateinit field here must be assigned there before a getter or callback touches it, or Kotlin
 * throws UninitializedPropertyAccessException.
 */
class DriverMainActivity : MvpActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(), DriverMainView {

    /**
     * Panel with the map buttons; it slides so that its bottom sits marginPx above the scheduled
     * container when shown.
     */
    private lateinit var mapButtonsSheet: PanelBinding<View>
    private lateinit var heatmapButton: HeatmapButton
    private lateinit var showDriversButton: ShowDriversButton
    lateinit var trafficButton: CheckableBinding<View>
    private lateinit var totalInfoSheet: PanelBinding<View>
    lateinit var mapFragment: DriverMapFragment
    private lateinit var backToTripButton: ButtonBinding<View>
    private lateinit var workingRadiusSheet: PanelBinding<View>
    private lateinit var workingRadiusHint: WorkingRadiusHint
    private lateinit var workingRadiusControlsSheet: PanelBinding<View>
    private lateinit var workingRadiusText: TextFieldBinding<View>
    private lateinit var radiusPlusButton: RepeatButtonBinding<View>
    private lateinit var radiusMinusButton: RepeatButtonBinding<View>
    private lateinit var statusSwitch: CheckableBinding<SwitchCompat>
    private lateinit var totalDuration: TextFieldBinding<View>
    private lateinit var totalRides: TextFieldBinding<View>
    private lateinit var totalDistance: TextFieldBinding<View>
    private lateinit var totalEarned: TextFieldBinding<View>
    private lateinit var totalEarnedWithFees: TextFieldBinding<View>
    private lateinit var channelsSheet: PanelBinding<View>
    private lateinit var channelsCount: TextFieldBinding<View>
    private lateinit var channelsList: TextFieldBinding<View>
    lateinit var sosView: View
    lateinit var sosButton: SosButton
    lateinit var toolbarProgress: ContainerBinding<View>
    lateinit var mapTouchLayout: View
    private lateinit var cooldownContainer: ContainerBinding<View>
    private lateinit var cooldownTitle: TextFieldBinding<View>
    private lateinit var cooldownTime: TextFieldBinding<View>
    private lateinit var scheduledHolder: ScheduledContainer
    private lateinit var scheduledNew: TextFieldBinding<View>
    lateinit var futureOrdersToggle: FutureOrdersToggle
    /**
     * Pixel size of R.dimen.margin_view, used as the gap in every panel position below; it stays 0
     * until onCreate reads it.
     */
    var marginPx = 0
    /**
     * Panel animation length in milliseconds; it is passed as Long to each PanelBinding and also
     * used as the landscape postDelayed delay.
     */
    var expandDuration = 0


    /**
     * On API 31 and later, back sends the whole task to the background instead of finishing this
     * activity; older versions keep the default back behaviour.
     */
    override fun onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            moveTaskToBack(true)
        } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frame is inflated with no parent, so setContentView below gives its root the layout
        // params it uses.
        val globalLayout = layoutInflater.inflate(R.layout.activity_side_menu_toolbar_frame, null)
        // The driver layout is attached into the frame's layout_holder, so every findViewById
        // below resolves against the combined tree once setContentView has run.
        layoutInflater.inflate(R.layout.driver_main, globalLayout.findViewById<ViewGroup>(R.id.layout_holder), true)
        setContentView(globalLayout)
        // Read before any panel is constructed, because the panel constructors capture this value.
        expandDuration = resources.getInteger(R.integer.expand_animation_duration)
        
        mapTouchLayout = findViewById(R.id.map_touch_layout)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Layout variants without a toolbar skip action bar setup entirely.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.also {
                it.setDisplayShowTitleEnabled(false)
                it.elevation = resources.getDimension(R.dimen.toolbar_elevation)
            }
        }
        ActivityLayouts.setUp(this, ActivityLayoutsCallback(this))
        toolbarProgress = ContainerBinding(this, R.id.toolbarProgressBar)
        basePresenter = DriverMainPresenterImpl(this)
        // The cast throws if the fragment is missing or is of another type.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment

        val myLocationButton = findViewById<ImageView>(R.id.main_my_location)
        mapFragment.setMyLocationButton(myLocationButton)
        // Must be set before the panel objects below, whose position functions and margin updates
        // add it.
        marginPx = resources.getDimensionPixelSize(R.dimen.margin_view)
        // Brought to the front so it draws over its siblings; the statusSwitch and totalInfoSheet
        // closures capture this local.
        val statusSwitchContainer =
            findViewById<View>(R.id.main_status_container).apply {
                bringToFront()
            }
        val switch = findViewById<SwitchCompat>(R.id.main_status_switch)
        val statusOffLabel = findViewById<TextView>(R.id.main_status_switch_off)
        val statusOnLabel = findViewById<TextView>(R.id.main_status_switch_on)

        // The labels only set the switch; CompoundButton fires its checked listener only on a real
        // change, so tapping the label that is already active does nothing.
        statusOffLabel.setOnClickListener {
            switch.isChecked = false
        }
        statusOnLabel.setOnClickListener {
            switch.isChecked = true
        }
        statusSwitch = object : CheckableBinding<SwitchCompat>(switch) {
            // The wrapper is kept in checkedListener so updateView can detach and reattach the
            // same instance.
            override fun setListener(listener: Consumer<Boolean>) {
                this.listener = listener
                checkedListener = StatusCheckedListener(this, listener)
                view.setOnCheckedChangeListener(checkedListener)
            }

            // Stays null until setListener runs, so an updateView call before that leaves the
            // switch with no listener.
            var checkedListener: StatusCheckedListener? = null

            // The listener is removed while isChecked is set, so a programmatic state refresh is
            // not reported back as a user toggle.
            override fun updateView() {
                view.setOnCheckedChangeListener(null)
                view.isChecked = checked
                view.setOnCheckedChangeListener(checkedListener)

                // Online uses primary_color with content_on_primary text; offline uses black with
                // white text.
                val colorPrimary = ResourcesCompat.getColor(
                    resources,
                    if (checked) R.color.primary_color else R.color.black, null
                )
                val colorOnPrimary = ResourcesCompat.getColor(
                    resources,
                    if (checked) R.color.content_on_primary else R.color.white, null
                )
                statusSwitchContainer.setBackgroundColor(colorPrimary)
                statusOnLabel.setTextColor(colorOnPrimary)
                statusOffLabel.setTextColor(colorOnPrimary)
                // If the layout has no card with this id, the call is skipped.
                findViewById<CardView>(R.id.main_status_container_card)?.apply {
                    setCardBackgroundColor(colorPrimary)
                }
                
                // Reads sosView, which is assigned near the end of onCreate, so this must not run
                // earlier. Online, the SOS button sits above the working radius button with size_S
                // spacing; offline, it sits above the channels container with size_L spacing.
                sosView.apply {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.apply {
                        addRule(
                            RelativeLayout.ABOVE,
                            if (checked) R.id.main_working_radius_button_container
                            else R.id.main_channels_container
                        )
                        bottomMargin = resources.getDimensionPixelSize(
                            if (checked) R.dimen.size_S
                            else R.dimen.size_L
                        )
                    }
                    // Reassigning the params makes the changed rule and margin take effect in the
                    // next layout.
                    this@apply.layoutParams = layoutParams
                }
            }

        }

        backToTripButton = ButtonBinding(this, R.id.main_back_to_trip_button)
        // Kept as a local because totalInfoSheet's positions change with its visibility.
        val cooldownView = findViewById<View>(R.id.main_cooldown_container)
        cooldownContainer = ContainerBinding(cooldownView)
        cooldownTitle = TextFieldBinding(this, R.id.cooldown_title)
        cooldownTime = TextFieldBinding(this, R.id.cooldown_time)
        totalInfoSheet =
            object : PanelBinding<View>(
                findViewById(R.id.main_total_info_container),
                isPortrait(),
                expandDuration.toLong()
            ) {
                // On hide in portrait, the switch's top margin becomes min(switch top, shownY)
                // minus marginPx. For example, top 100, bottom 160 and margin 16 give shownY 176,
                // so min is 100 and the top margin is 84.
                override fun setVisible(v: Boolean) {
                    super.setVisible(v)
                    if (!v) {
                        postWhenPortrait(this@DriverMainActivity, statusSwitchContainer) {
                            statusSwitchContainer.layoutParams =
                                (statusSwitchContainer.layoutParams as ViewGroup.MarginLayoutParams)
                                    .apply {
                                        topMargin = minOf(
                                            statusSwitchContainer.top,
                                            shownY().toInt()
                                        ) - marginPx
                                    }
                        }
                    }
                }

                // Only portrait runs super.onHidden or the margin update; in landscape this
                // callback does nothing.
                override fun onHidden() {
                    if (isPortrait()) {
                        super.onHidden()
                        postWhenPortrait(this@DriverMainActivity, view) {
                            ((view.layoutParams) as ViewGroup.MarginLayoutParams).apply {
                                // With switch bottom 160 and marginPx 16, the panel's top margin
                                // becomes 176.
                                topMargin = statusSwitchContainer.bottom + marginPx
                                view.layoutParams = this
                            }
                        }
                    }
                }

                override fun onShown() {
                    if (isPortrait()) {
                        super.onShown()
                        postWhenPortrait(this@DriverMainActivity, view) {
                            ((view.layoutParams) as ViewGroup.MarginLayoutParams).apply {
                                // Same formula as hiddenY. With switch bottom 160 and panel height
                                // 200, this gives 80 while the cooldown is visible and 20
                                // otherwise.
                                topMargin = (statusSwitchContainer.bottom - (if (cooldownView.visibility == View.VISIBLE) 0.4f else 0.7f) * view.height).toInt()
                                view.layoutParams = this
                            }
                        }
                    }
                }

                // Partly tucked under the status bar; less of it shows while the cooldown is visible
                override fun hiddenY(): Float {
                    // With bottom 160 and height 200, this is 160 - 80 = 80 with the cooldown
                    // visible and 160 - 140 = 20 without.
                    return statusSwitchContainer.bottom - (if (cooldownView.visibility == View.VISIBLE) 0.4f else 0.7f) * view.height
                }

                override fun shownY(): Float {
                    // Places the panel fully below the switch with one marginPx gap.
                    return statusSwitchContainer.bottom + marginPx.toFloat()
                }
            }
        totalDuration = TextFieldBinding(this, R.id.main_total_duration)
        totalRides = TextFieldBinding(this, R.id.main_total_rides)
        totalDistance = TextFieldBinding(this, R.id.main_total_distance)
        totalEarned = TextFieldBinding(this, R.id.main_total_earned)
        totalEarnedWithFees = TextFieldBinding(this, R.id.main_total_earned_with_fees)
        // This container's top is the anchor for the channels, working radius and map button
        // panels.
        val scheduledContainer = findViewById<View>(R.id.main_scheduled_container)
        scheduledHolder = ScheduledContainer(scheduledContainer)
        scheduledNew = TextFieldBinding(this, R.id.main_scheduled_new)
        futureOrdersToggle = FutureOrdersToggle(this)
        val channelsContainer = findViewById<View>(R.id.main_channels_container)
        // Both positions lie above the scheduled container. With top 1000 and height 100, hidden
        // is 980 and shown is 940, so showing lifts the panel by 0.4 of its height.
        channelsSheet = object : PanelBinding<View>(
            channelsContainer,
            isPortrait(),
            expandDuration.toLong()
        ) {
            // Portrait only. The top margin puts the panel fully above the scheduled container:
            // 1000 - 16 - 100 = 884 with the numbers above.
            override fun onHidden() {
                if (isPortrait()) {
                    super.onHidden()
                    postWhenPortrait(this@DriverMainActivity, view) {
                        (view.layoutParams as RelativeLayout.LayoutParams).apply {
                            topMargin = scheduledContainer.top - marginPx - view.height
                            view.layoutParams = this
                        }
                    }
                }
            }

            override fun onShown() {
                if (isPortrait()) {
                    super.onShown()
                    postWhenPortrait(this@DriverMainActivity, view) {
                        (view.layoutParams as RelativeLayout.LayoutParams).apply {
                            // With top 1000 and marginPx 16, the top margin becomes 984.
                            topMargin = scheduledContainer.top - marginPx
                            view.layoutParams = this
                        }
                    }

                }
            }

            override fun hiddenY(): Float {
                return scheduledContainer.top - view.height * 0.2f
            }

            override fun shownY(): Float {
                return scheduledContainer.top - view.height * 0.6f
            }
        }
        channelsCount = TextFieldBinding(this, R.id.main_channels_count)
        channelsList = TextFieldBinding(this, R.id.main_channels_list)
        // Built from the activity and an id, with no orientation flag; its position functions
        // check orientation on every call instead.
        workingRadiusSheet = object : PanelBinding<View>(
            this,
            R.id.main_working_radius_button_container,
            expandDuration.toLong()
        ) {
            override fun onShown() {
                super.onShown()
                postWhenPortrait(this@DriverMainActivity, view) {
                    (view.layoutParams as RelativeLayout.LayoutParams).apply {
                        topMargin = if (isPortrait()) scheduledContainer.top
                        else mapTouchLayout.bottom
                        view.layoutParams = this
                    }
                }
            }

            // Portrait hides it marginPx below the scheduled container's top; landscape hides it
            // at the map touch layout's bottom.
            override fun hiddenY(): Float = if (isPortrait()) (scheduledContainer.top + marginPx).toFloat()
            else mapTouchLayout.bottom.toFloat()


            // Shown, its bottom sits marginPx above the anchor. With scheduled top 1000, height
            // 120 and margin 16 in portrait, shown is 864 and hidden is 1016.
            override fun shownY(): Float =
                ((if (isPortrait()) scheduledContainer.top - view.height
                else mapTouchLayout.bottom - view.height)) - marginPx.toFloat()

        }
        workingRadiusHint = WorkingRadiusHint(
            this,
            findViewById(R.id.main_working_radius_button_hint)
        )
        mapButtonsSheet = object : PanelBinding<View>(
            this,
            R.id.main_mapButtons_container,
            expandDuration.toLong()
        ) {
            // Same portrait geometry as the working radius panel, with no landscape branch.
            override fun hiddenY(): Float = scheduledContainer.top + marginPx.toFloat()

            override fun shownY(): Float = scheduledContainer.top - view.height - marginPx.toFloat()
        }
        // Set after construction because this constructor form takes no orientation argument.
        mapButtonsSheet.portrait = isPortrait()
        heatmapButton =
            HeatmapButton(this, findViewById(R.id.main_show_heatmap_button))
        showDriversButton =
            ShowDriversButton(this, findViewById(R.id.main_show_drivers_button))
        // A click does not change checked here; it only reports the requested value !checked to
        // the listener, and updateView later shows the state through isActivated.
        trafficButton = object : CheckableBinding<View>(this, R.id.main_traffic_button) {
            override fun setListener(listener: Consumer<Boolean>) {
                this.listener = listener
                findViewById<View>(R.id.main_traffic_button).setOnClickListener(OnClickWrapper {
                    this.listener.accept(!checked)
                })
            }

            override fun updateView() {
                view.isActivated = checked
            }

        }

        workingRadiusControlsSheet = object : PanelBinding<View>(
            findViewById(R.id.main_working_radius_controls_container),
            isPortrait(),
            expandDuration.toLong()
        ) {
            // Portrait resets the top margin to the scheduled container's top only while the
            // channels container is not visible. Landscape drops the ABOVE rule after one
            // animation length, once the hide animation has had time to finish.
            override fun onHidden() {
                super.onHidden()
                if (isPortrait()) {
                    if (channelsContainer.visibility != View.VISIBLE)
                        postWhenPortrait(this@DriverMainActivity, view) {
                            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                                topMargin = scheduledContainer.top
                                view.layoutParams = this
                            }
                        }

                } else {
                    view.postDelayed({
                        (view.layoutParams as RelativeLayout.LayoutParams).apply {
                            removeRule(RelativeLayout.ABOVE)
                            view.layoutParams = this
                        }
                    }, expandDuration.toLong())
                }
            }

            // Portrait moves the top margin to the map touch layout's bottom; landscape only makes
            // the view visible.
            override fun onShown() {
                super.onShown()
                if (isPortrait()) {
                    postWhenPortrait(this@DriverMainActivity, view) {
                        (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = mapTouchLayout.bottom
                            view.layoutParams = this
                        }
                    }
                } else {
                    view.visibility = View.VISIBLE
                }
            }

            // In portrait, showing first jumps the view to hiddenY with zero duration, so the
            // slide starts from the hidden spot. Landscape delegates to AnimationUtils and passes
            // the started flag.
            override fun setVisible(v: Boolean) {
                if (isPortrait()) {
                    if (v)
                        view.animate().y(hiddenY()).setDuration(0).start()
                    super.setVisible(v)
                } else
                    AnimationUtils.animateVisibility(view, v, started, expandDuration)
            }

            override fun shownY(): Float {
                // The view's laid-out top, so showing returns it to where the layout placed it.
                return view.top.toFloat()
            }

            override fun hiddenY(): Float {
                // Portrait hides it at the map touch layout's bottom; landscape hides it at its
                // own bottom edge.
                return (if (isPortrait()) mapTouchLayout else view).bottom.toFloat()
            }

        }
        workingRadiusText = TextFieldBinding(this, R.id.main_working_radius_text_view)
        // Below API 21, the legacy binding class is used and receives the activity twice.
        radiusPlusButton = if (Build.VERSION.SDK_INT < 21)
            LegacyRepeatButtonBinding(this, this, R.id.main_working_radius_plus_button)
        else RepeatButtonBinding(
            this,
            R.id.main_working_radius_plus_button
        )
        radiusMinusButton = if (Build.VERSION.SDK_INT < 21)
            LegacyRepeatButtonBinding(this, this, R.id.main_working_radius_minus_button)
        else RepeatButtonBinding(
            this,
            R.id.main_working_radius_minus_button
        )
        // Assigned here, after statusSwitch was built, so statusSwitch.updateView must not run
        // before this line.
        sosView = findViewById(R.id.sos_button)
        sosButton = SosButton(this)
        // Landscape only: after the map touch layout is laid out, the cards container is offset
        // from the screen edges by the map's right and bottom edges. With screen width 2000, map
        // left 600 and map width 1200, rightMargin is -200.
        if (!isPortrait()) {
            val cardsContainer = findViewById<View>(R.id.main_cards_container)
            mapTouchLayout.post {
                cardsContainer
                    .apply {
                        updateLayoutParams<RelativeLayout.LayoutParams> {
                            rightMargin =
                                mapTouchLayout.left - resources.displayMetrics.widthPixels + mapTouchLayout.width
                            topMargin =
                                mapTouchLayout.bottom - resources.displayMetrics.heightPixels + mapTouchLayout.height
                            setLayoutParams(this)
                        }
                        bringToFront()
                    }
            }
        }
    }

    override fun getSosButton(): ValueView = sosButton

    /**
     * Creates a new DriverState on each call, passing this activity twice and a fresh map
     * presenter.
     */
    override fun createDriverState(): DriverState {
        return DriverState(this, this, createMapPresenter())
    }

    /**
     * The cast relies on onCreate having assigned a DriverMainPresenterImpl to basePresenter.
     */
    override fun getPresenter(): DriverMainPresenter = basePresenter as DriverMainPresenter

    override fun createMenuState(): MenuState {
        return MenuState(this)
    }

    override fun applyMapUpdate(mapState: MapState) {
        mapFragment.applyMapState(mapState)
    }

    override fun showMessage(s: String?) {
        ActivityLayouts.showMessage(this, s)
    }

    override fun onReset() {

    }


    /**
     * Any orientation other than portrait, including undefined, counts as not portrait.
     */
    fun isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * This and the getters below return the single instances created in onCreate; no call builds a
     * new binding.
     */
    override fun getBackToTripButton(): ButtonBinding<View> {
        return backToTripButton
    }

    override fun getToolbarProgress(): ContainerView {
        return toolbarProgress
    }

    override fun getCooldownContainer(): ContainerBinding<View> {
        return cooldownContainer
    }

    override fun getCooldownTitle(): TextFieldBinding<View> {
        return cooldownTitle
    }

    override fun getCooldownTime(): TextFieldBinding<View> {
        return cooldownTime
    }

    override fun getTotalInfoSheet(): PanelBinding<View> {
        return totalInfoSheet
    }

    override fun getTotalDuration(): TextFieldBinding<View> {
        return totalDuration
    }

    override fun getTotalRides(): TextFieldBinding<View> {
        return totalRides
    }

    override fun getTotalDistance(): TextFieldBinding<View> {
        return totalDistance
    }

    override fun getTotalEarned(): TextFieldBinding<View> {
        return totalEarned
    }

    override fun getTotalEarnedWithFees(): TextFieldBinding<View> {
        return totalEarnedWithFees
    }

    override fun getChannelsSheet(): PanelBinding<View> {
        return channelsSheet
    }

    override fun getChannelsCount(): TextFieldBinding<View> {
        return channelsCount
    }

    override fun getChannelsList(): TextFieldBinding<View> {
        return channelsList
    }

    override fun getWorkingRadiusSheet(): PanelBinding<View> {
        return workingRadiusSheet
    }

    override fun getWorkingRadiusControlsSheet(): PanelBinding<View> {
        return workingRadiusControlsSheet
    }

    override fun getWorkingRadiusHint(): WorkingRadiusHint {
        return workingRadiusHint
    }

    override fun getWorkingRadiusText(): TextFieldBinding<View> {
        return workingRadiusText
    }

    override fun getRadiusPlusButton(): RepeatButtonBinding<View> {
        return radiusPlusButton
    }

    override fun getRadiusMinusButton(): RepeatButtonBinding<View> {
        return radiusMinusButton
    }

    override fun getScheduledHolder(): ScheduledContainer {
        return scheduledHolder
    }

    override fun getScheduledNew(): TextFieldBinding<View> {
        return scheduledNew
    }

    override fun getFutureOrdersToggle(): ToggleView {
        return futureOrdersToggle
    }

    override fun getStatusSwitch(): CheckableBinding<SwitchCompat> {
        return statusSwitch
    }

    override fun getTrafficButton(): ToggleView {
        return trafficButton
    }

    override fun getHeatmapButton(): HeatmapButton {
        return heatmapButton
    }

    override fun getShowDriversButton(): ShowDriversButton {
        return showDriversButton
    }

    override fun getMapButtonsSheet(): PanelBinding<View> {
        return mapButtonsSheet
    }
    /**
     * True only between onStart and onStop; the landscape setVisible of the working radius
     * controls passes it to AnimationUtils.
     */
    var started = false
    override fun onStart() {
        super.onStart()
        started = true
    }

    override fun onStop() {
        super.onStop()
        started = false
    }

    /**
     * The binding wraps the whole SOS button, but setValue writes only to its inner text view.
     */
    class SosButton(activity: Activity) :
        ButtonBinding<View>(activity, R.id.sos_button) {
        val textView: TextView = view.findViewById(R.id.sos_button_text)
        override fun setValue(text: String) {
            textView.text = text
        }
    }

    /**
     * Visibility goes through the base binding and also sets buttonView to GONE when hidden, so it
     * takes no space; the click reports !checked without flipping it here.
     */
    class ShowDriversButton(activity: Activity, val buttonView: View) : CheckableBinding<View>(activity, R.id.main_show_drivers_button) {
        override fun setVisible(visible: Boolean) {
            super.setVisible(visible)
            buttonView.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun setListener(listener: Consumer<Boolean>) {
            this.listener = listener
            buttonView.setOnClickListener(OnClickWrapper { this.listener.accept(!checked) })
        }

        override fun updateView() {
            view.isActivated = checked
        }
    }

    /**
     * Same pattern as ShowDriversButton: hidden means GONE, a click reports the negated state, and
     * isActivated shows the current state.
     */
    class HeatmapButton(activity: Activity, val buttonView: View):
            CheckableBinding<View>(activity, R.id.main_show_heatmap_button) {
        override fun setVisible(visible: Boolean) {
            super.setVisible(visible)
            buttonView.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun setListener(listener: Consumer<Boolean>) {
            this.listener = listener
            buttonView.setOnClickListener(OnClickWrapper { this.listener.accept(!checked) })
        }

        override fun updateView() {
            view.isActivated = checked
        }
    }

    /**
     * The binding wraps the working radius button, while setValue writes the text into the
     * separate hint view.
     */
    class WorkingRadiusHint(activity: Activity, val hintView: TextView) : ButtonBinding<View>(activity, R.id.main_working_radius_button) {
        override fun setValue(text: String) {
            hintView.setText(text)
        }

    }

    companion object {
        @JvmStatic
        fun postWhenPortrait(activity: DriverMainActivity, view: View, t: Runnable) {
            if (activity.isPortrait())
                activity.mapTouchLayout.post {
                    t.run()
                }
        }

    }

    /**
     * Created with no portrait flag and zero animation duration; setSheetCallback ignores its
     * argument, so no sheet callback is ever stored.
     */
    class ScheduledContainer(containerView: View) :
        PanelBinding<View>(containerView, false, 0L) {
        override fun setSheetCallback(callback: SheetView.SheetCallback?) {
        }
    }

    class FutureOrdersToggle(activity: Activity): CheckableBinding<View>(activity, R.id.main_get_future_orders_when_offline) {
        /**
         * Shows the state only through the background drawable: a green circle when checked, a
         * gray one otherwise.
         */
        override fun updateView() {
            val resource = if (checked) R.drawable.circle_green else R.drawable.circle_gray
            view.setBackgroundResource(resource)
        }
    }
}
