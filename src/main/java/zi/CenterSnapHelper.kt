package zi

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * When a horizontal list stops, it snaps the row nearest its centre into place by [scrollHelper], once the row is
 * more than [snapRatio] of its width off, then tells [listener] the rows on screen. [fadeDistance] is how far in the
 * listener's fade works.
 */
class CenterSnapHelper<H : RecyclerView.ViewHolder>(
    mode: Mode, private val scrollHelper: ScrollAlignment, private val snapRatio: Float,
    fadeDistance: Int, private val listener: Listener<H>
) : RecyclerView.OnScrollListener() {
    enum class Mode { NEAREST_CENTER }

    fun interface Listener<H> {
        fun onSnapped(recyclerView: RecyclerView, viewHolders: ArrayList<H>)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.childCount == 0) return
        val center = recyclerView.width / 2
        val nearest = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
            .minByOrNull { Math.abs((it.left + it.right) / 2 - center) }!!
        val distance = scrollHelper.distanceTo(recyclerView, nearest)
        if (Math.abs(distance) > nearest.width * snapRatio) recyclerView.smoothScrollBy(distance, 0)
        else {
            @Suppress("UNCHECKED_CAST")
            val shown = (0 until recyclerView.childCount).map { recyclerView.getChildViewHolder(recyclerView.getChildAt(it)) as H }
            listener.onSnapped(recyclerView, ArrayList(shown))
        }
    }
}

/** Centres a horizontal list's rows: each row keeps [free] around it, up to [max] at the list's ends. */
class CenterItemDecoration(res: android.content.res.Resources, type: Type, free: Int, max: Int) :
    RecyclerView.ItemDecoration() {
    enum class Type { FREE_TO_CENTER_VIEW }

    private val free = res.getDimensionPixelSize(free)
    private val max = res.getDimensionPixelSize(max)

    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val edge = ((parent.width - view.width) / 2).coerceIn(free, maxOf(free, max))
        outRect.set(if (position == 0) edge else free, 0, if (position == state.itemCount - 1) edge else free, 0)
    }
}

/** Keeps [edgeMargin] between a horizontal list's rows and [edgeExtra] more at its ends. */
class EdgeItemDecoration(res: android.content.res.Resources, edgeMargin: Int, edgeExtra: Int) : RecyclerView.ItemDecoration() {
    private val margin = res.getDimensionPixelSize(edgeMargin)
    private val extra = res.getDimensionPixelSize(edgeExtra)

    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(margin + if (position == 0) extra else 0, 0, margin + if (position == state.itemCount - 1) extra else 0, 0)
    }
}
