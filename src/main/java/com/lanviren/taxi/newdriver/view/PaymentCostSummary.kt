package com.lanviren.taxi.newdriver.view

import android.widget.TextView
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The payment's summary line: the trip's distance and duration. */
class PaymentCostSummary(activity: DriverPaymentActivity) : TextFieldBinding<TextView>(activity, R.id.driver_payment_cost_summary)
