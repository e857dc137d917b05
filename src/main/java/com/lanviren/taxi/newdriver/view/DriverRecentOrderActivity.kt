/*
 * Shows the details of one past job: after the base setup it sets the layout, then binds each text
 * field, the passenger avatar, the address list and the fees list to views by id. Other code reads
 * and writes the screen only through these bindings and DriverRecentOrderView. All bindings are
 * lateinit and assigned only in onCreate, so nothing may touch them before onCreate finishes, or
 * at all if it returned early. Map updates pass straight through to the embedded
 * DriverMapFragment.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory
import bh.TextFieldBinding
import ch.RecyclerListBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.widget.UserAvatarView
import com.lanviren.taxi.newdriver.view.map.DriverMapFragment
import dm.AvatarBinding
import di.MapModel.MapState
import il.DriverRecentOrderView
import ij.ActivityModel
import ij.ActivityPresenter
import ni.InfoRowHolder
import oh.BaseScreenActivity
import qk.RecyclerAdapter
import wh.ActivityLayouts
import xb.AddressActionHandler
import zl.InfoRowViewHolderCreator

class DriverRecentOrderActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, Any>(),
    DriverRecentOrderView {

    /**
     * Found by id in onCreate; updateMapState forwards every MapState to it.
     */
    lateinit var mapFragment: DriverMapFragment
    lateinit var addressesAdapter: RecyclerAdapter
    override lateinit var date: TextFieldBinding<*>
    override lateinit var passengerAvatar: AvatarBinding
    override lateinit var passengerName: TextFieldBinding<*>
    override lateinit var paymentStatus: TextFieldBinding<*>
    override lateinit var totalCost: TextFieldBinding<*>
    override lateinit var channelName: TextFieldBinding<*>
    override lateinit var distanceDuration: TextFieldBinding<*>
    override lateinit var priceMultiplier: TextFieldBinding<*>
    override lateinit var tips: TextFieldBinding<*>
    override lateinit var extras: TextFieldBinding<*>
    override lateinit var cancellationFee: TextFieldBinding<*>
    override lateinit var feesList: RecyclerListBinding<*>

    /**
     * Order matters: the layout must be set before any findViewById or id-based binding, because
     * those lookups search the current content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate has already started finishing the activity, the method stops here
        // and every lateinit field stays unset, so reading one later throws
        // UninitializedPropertyAccessException.
        if (isFinishing) return
        ActivityLayouts.setLayout(this, R.layout.driver_recent_job)
        // The !! throws NullPointerException if the theme and layout give no support action bar.
        supportActionBar!!.setTitle(getString(R.string.RecentJobDetails_Title))
        // The cast throws if no fragment has this id or it is of another type.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as DriverMapFragment

        val addressActionHandler = AddressActionHandler(15, this)
        addressesAdapter = RecyclerAdapter(addressActionHandler)
        val addressesRecycler =
            findViewById<RecyclerView>(R.id.driver_recent_job_addresses)
        // A RecyclerView lays out no items without a layout manager, so this must be set before
        // items can appear.
        addressesRecycler.layoutManager = LinearLayoutManager(this)
        addressesRecycler.adapter = addressesAdapter

        val passengerAvatarIcon =
            findViewById<UserAvatarView>(R.id.driver_recent_job_passenger_photo)
        passengerAvatar =
            AvatarBinding(passengerAvatarIcon)
        date = TextFieldBinding<View>(
            this, R.id.driver_recent_job_date
        )
        passengerName = TextFieldBinding<View>(
            this,
            R.id.driver_recent_job_passenger_name
        )
        paymentStatus = TextFieldBinding<View>(
            this, R.id.driver_recent_job_payment_status
        )
        totalCost = TextFieldBinding<View>(
            this, R.id.driver_recent_job_total_cost
        )
        tips = TextFieldBinding<View>(
            this, R.id.driver_recent_job_tips
        )
        extras = TextFieldBinding<View>(
            this, R.id.driver_recent_job_extras
        )
        cancellationFee = TextFieldBinding<View>(
            this,
            R.id.driver_recent_job_cancellation_fee
        )
        // The fees list shows one info_row_widget row per entry, made through the factory and
        // holder creator below.
        val feesRecycler = findViewById<RecyclerView>(R.id.driver_recent_job_fees_recycler)
        var holderCreator = InfoRowViewHolderCreator(1)

        var viewHolderFactory = ViewHolderFactory(R.layout.info_row_widget, holderCreator)
        feesList = RecyclerListBinding(
            feesRecycler,
            viewHolderFactory,
            null
        )
        channelName =
            TextFieldBinding<View>(this, R.id.driver_recent_job_channel_name)
        distanceDuration =
            TextFieldBinding<View>(this, R.id.driver_recent_job_distance_duration)
        priceMultiplier =
            TextFieldBinding<View>(this, R.id.driver_recent_job_price_multiplier)

    }

    override fun updateMapState(mapState: MapState) = mapFragment.applyMapState(mapState)

    /**
     * Row holder for info_row_widget: each column binding looks up its view inside the row view v,
     * not in the activity, so every recycled row keeps its own pair of fields.
     */
    class InfoRowViewHolder(v: View) : RecyclerView.ViewHolder(v), InfoRowHolder {
        override val name: TextFieldBinding<*> =
            TextFieldBinding<View>(
                v,
                R.id.info_row_widget_left_column
            )

        override val right: TextFieldBinding<*> =
            TextFieldBinding<View>(
                v,
                R.id.info_row_widget_right_column
            )

    }
}
