/*
 * Reserves a gap of fixed height around a list's rows. When a drawable is given, it is painted
 * into each gap as the list draws beneath its rows.
 */
package wi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of [dimenRes] (a hairline when none) between the rows, or at the [position] given, filled with [drawable] when
 * one is given.
 */
class CreditDividerDecoration(
    context: Context, dimenRes: Int? = null, private val drawable: Drawable? = null,
    private val position: Position = Position.BETWEEN
) : RecyclerView.ItemDecoration() {
    enum class Position { BETWEEN, TOP, TOP_AND_BOTTOM }

    /**
     * Without a dimension the gap is a single pixel.
     */
    private val size = dimenRes?.let { context.resources.getDimensionPixelSize(it) } ?: 1

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The last row is found by adapter position: with 3 items it is row 2, and BETWEEN gives
        // bottom gaps of size, size and 0.
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        when (position) {
            Position.BETWEEN -> outRect.set(0, 0, 0, if (last) 0 else size)
            Position.TOP -> outRect.set(0, size, 0, 0)
            Position.TOP_AND_BOTTOM -> outRect.set(0, size, 0, if (last) size else 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        for (i in 0 until parent.childCount) {
            val row = parent.getChildAt(i)
            // BETWEEN paints below each row, while the other modes paint above it.
            val top = if (position == Position.BETWEEN) row.bottom else row.top - size
            divider.setBounds(row.left, top, row.right, top + size)
            divider.draw(canvas)
        }
    }
}
