package com.lanviren.taxi.newdriver.view

import android.view.View

/** The field rows' holders of both subscription blocks. */
object FieldViewHolderCreator : (View) -> DriverSubscriptionDetailsActivity.FieldViewHolder {
    override fun invoke(row: View) = DriverSubscriptionDetailsActivity.FieldViewHolder(row)
}
