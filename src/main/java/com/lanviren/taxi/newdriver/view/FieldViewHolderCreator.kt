package com.lanviren.taxi.newdriver.view

import android.view.View

/** The field rows' holders of the first subscription block. */
object FieldViewHolderCreator : (View) -> DriverSubscriptionDetailsActivity.FieldViewHolder {
    override fun invoke(row: View) = DriverSubscriptionDetailsActivity.FieldViewHolder(row)
}

/** The field rows' holders of the second subscription block. */
object FieldViewHolderCreator2 : (View) -> DriverSubscriptionDetailsActivity.FieldViewHolder {
    override fun invoke(row: View) = DriverSubscriptionDetailsActivity.FieldViewHolder(row)
}
