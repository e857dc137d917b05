/*
 * Binds the customer rating TextView but shows or hides the given container instead of the text
 * itself, and collapses that container with GONE when hidden.
 */
package com.lanviren.taxi.newdriver.view

import android.app.Activity
import android.view.View
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import android.widget.TextView

class CustomerRatingView(activity: Activity, private val container: View) : TextFieldBinding<TextView>(activity, R.id.driver_instant_offer_customer_rating) {

    override fun setVisible(visible: Boolean) {
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }

}
