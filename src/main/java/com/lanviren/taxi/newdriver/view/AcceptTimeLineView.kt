/*
 * Binds the TimeLine with id driver_instant_offer_accept_time_line, and hides it as INVISIBLE
 * rather than GONE, so the layout keeps its space while it is hidden.
 */
package com.lanviren.taxi.newdriver.view

import android.app.Activity
import android.view.View
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.widget.TimeLine
import bh.BoundViewBinding

class AcceptTimeLineView(activity: Activity) : BoundViewBinding<TimeLine>(activity, R.id.driver_instant_offer_accept_time_line) {

    override fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

}
