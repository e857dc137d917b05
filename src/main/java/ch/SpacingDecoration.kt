/*
 * Adds a fixed gap, read once in pixels from a dimension resource, under every row of a
 * RecyclerView, with no offset on the other sides.
 */
package ch

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of [dimenRes] below each row. */
class SpacingDecoration(resources: Resources, dimenRes: Int) : RecyclerView.ItemDecoration() {
    private val size = resources.getDimensionPixelSize(dimenRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, size)
    }
}
