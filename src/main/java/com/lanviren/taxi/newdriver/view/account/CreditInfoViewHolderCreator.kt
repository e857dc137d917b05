/*
 * Wraps each credit row view in DriverCreditInfoActivity's CreditInfoViewHolder, as a plain
 * function object.
 */
package com.lanviren.taxi.newdriver.view.account

import android.view.View

/** The credit rows' holders. */
object CreditInfoViewHolderCreator : (View) -> DriverCreditInfoActivity.CreditInfoViewHolder {
    override fun invoke(row: View) = DriverCreditInfoActivity.CreditInfoViewHolder(row)
}
