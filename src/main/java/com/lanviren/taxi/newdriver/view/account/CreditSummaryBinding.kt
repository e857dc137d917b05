package com.lanviren.taxi.newdriver.view.account

import android.widget.TextView
import bh.ButtonBinding
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The credit's summary: the balance, and the ways to its history, to sending credit and to the payout details. */
class CreditSummaryBinding(activity: DriverCreditInfoActivity) {
    val balance = TextFieldBinding<TextView>(activity, R.id.credit_info_balance)
    val historyButton = ButtonBinding<TextView>(activity, R.id.credit_info_history)
    val sendButton = ButtonBinding<TextView>(activity, R.id.credit_info_send_credit)
    val payoutButton = ButtonBinding<TextView>(activity, R.id.credit_info_payout)
}
