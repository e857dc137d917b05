/*
 * Wraps each settings row view in DriverSettingsActivity's ItemViewHolder, as a plain function
 * object.
 */
package com.lanviren.taxi.newdriver.view

import android.view.View

/** The settings rows' holders. */
object SettingsItemFactory : (View) -> DriverSettingsActivity.ItemViewHolder {
    override fun invoke(row: View) = DriverSettingsActivity.ItemViewHolder(row)
}
