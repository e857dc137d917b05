/*
 * Wraps each profile row view in a new holder; Java code reaches the shared creator through the
 * static INSTANCE field.
 */
package com.lanviren.taxi.newdriver.view

import android.view.View

/** The profile rows' holders. */
class ProfileItemHolderCreator : (View) -> DriverProfileActivity.ProfileItemHolder {
    override fun invoke(row: View) = DriverProfileActivity.ProfileItemHolder(row)

    companion object {
        @JvmField
        val INSTANCE = ProfileItemHolderCreator()
    }
}
