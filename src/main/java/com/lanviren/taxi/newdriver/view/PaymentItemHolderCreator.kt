/*
 * Wraps each payment detail row view in a new holder; Java code uses the shared creator through
 * the static INSTANCE field.
 */
package com.lanviren.taxi.newdriver.view

import android.view.View

/** The payment's cost detail rows. */
class PaymentItemHolderCreator : (View) -> DriverPaymentActivity.PaymentItemHolder {
    override fun invoke(row: View) = DriverPaymentActivity.PaymentItemHolder(row)

    companion object {
        @JvmField
        val INSTANCE = PaymentItemHolderCreator()
    }
}
