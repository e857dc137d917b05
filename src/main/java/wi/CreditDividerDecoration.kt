package wi

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of [dimenRes] below each row but the last, filled with [drawable] when one is given. */
class CreditDividerDecoration(context: Context, dimenRes: Int?, private val drawable: Drawable? = null) : RecyclerView.ItemDecoration() {
    private val size = dimenRes?.let { context.resources.getDimensionPixelSize(it) } ?: 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = parent.getChildAdapterPosition(view) == state.itemCount - 1
        outRect.set(0, 0, 0, if (last) 0 else size)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = drawable ?: return
        for (i in 0 until parent.childCount - 1) {
            val row = parent.getChildAt(i)
            divider.setBounds(row.left, row.bottom, row.right, row.bottom + size)
            divider.draw(canvas)
        }
    }
}
