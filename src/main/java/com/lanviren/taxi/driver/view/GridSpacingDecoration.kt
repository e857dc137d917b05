package com.lanviren.taxi.driver.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The time grid's spacing: each cell keeps the grid spacing below it and to its end. */
class GridSpacingDecoration(private val activity: DriverTimeSelectActivity) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = activity.gridSpacing.value
        outRect.set(0, 0, spacing, spacing)
    }
}
