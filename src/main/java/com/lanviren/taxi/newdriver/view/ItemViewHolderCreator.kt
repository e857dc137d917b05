/*
 * Wraps each inflated choice row view in a new holder, as a plain function.
 */
package com.lanviren.taxi.newdriver.view

import android.view.View

/** The choice rows' holders. */
object ItemViewHolderCreator : (View) -> SelectItemActivity.ItemViewHolder {
    override fun invoke(row: View) = SelectItemActivity.ItemViewHolder(row)
}
