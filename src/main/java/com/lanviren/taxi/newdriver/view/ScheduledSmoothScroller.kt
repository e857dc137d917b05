package com.lanviren.taxi.newdriver.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

/** Scrolls [layoutManager]'s list until the target row is at its top. */
class ScheduledSmoothScroller(context: Context, private val layoutManager: LinearLayoutManager) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference() = SNAP_TO_START

    override fun computeScrollVectorForPosition(targetPosition: Int) = layoutManager.computeScrollVectorForPosition(targetPosition)
}
