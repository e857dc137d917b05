/*
 * Wraps each inflated channel row view in a new holder, as a function object.
 */
package com.lanviren.taxi.newdriver.view

import android.view.View

/** The channel rows' holders. */
object ChannelItemFactory : (View) -> DriverSelectChannelsActivity.ItemViewHolder {
    override fun invoke(row: View) = DriverSelectChannelsActivity.ItemViewHolder(row)
}
