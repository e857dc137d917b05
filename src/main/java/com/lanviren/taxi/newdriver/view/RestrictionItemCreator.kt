/*
 * Wraps each restriction row's view in a holder for the background restrictions screen's list.
 */
package com.lanviren.taxi.newdriver.view

import android.view.View

/** The restriction rows' holders. */
object RestrictionItemCreator : (View) -> DriverBackgroundRestrictionsActivity.RestrictionViewHolder {
    /**
     * Each call builds a new holder around the given row.
     */
    override fun invoke(row: View) = DriverBackgroundRestrictionsActivity.RestrictionViewHolder(row)
}
