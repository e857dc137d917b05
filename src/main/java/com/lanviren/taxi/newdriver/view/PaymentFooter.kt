package com.lanviren.taxi.newdriver.view

import android.view.View
import bh.ContainerBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The payment's footer: its buttons, or the waiting sign while the server has not answered. */
class PaymentFooter(activity: DriverPaymentActivity) : ContainerBinding<View>(activity, R.id.driver_payment_footer) {
    private val buttons = activity.findViewById<View>(R.id.driver_payment_buttons)
    private val waiting = activity.findViewById<View>(R.id.driver_payment_status_wait)

    fun setWaiting(waiting: Boolean) {
        this.waiting.visibility = if (waiting) View.VISIBLE else View.GONE
        buttons.visibility = if (waiting) View.GONE else View.VISIBLE
    }
}
