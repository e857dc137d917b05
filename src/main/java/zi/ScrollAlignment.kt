package zi

import androidx.recyclerview.widget.RecyclerView

/** Where a horizontal list brings the row it snaps to. */
interface ScrollAlignment {
    enum class Alignment { START, CENTER }

    /** How far [list] must scroll for [row] to stand where it should. */
    fun distanceTo(list: RecyclerView, row: android.view.View): Int
}

/** Brings the row to the list's [alignment], [margin] in from the start for START. */
class ScrollAlignmentHelper(private val list: RecyclerView, private val alignment: ScrollAlignment.Alignment, margin: Int) :
    ScrollAlignment {
    private val margin = list.resources.getDimensionPixelSize(margin)

    override fun distanceTo(list: RecyclerView, row: android.view.View) = when (alignment) {
        ScrollAlignment.Alignment.CENTER -> (row.left + row.right) / 2 - list.width / 2
        ScrollAlignment.Alignment.START -> row.left - margin
    }
}

/** Brings the row to the list's centre, but the first and last rows to their edges, [edgeExtra] in. */
class EdgePaddingHelper(private val recyclerView: RecyclerView, edgeExtra: Int) : ScrollAlignment {
    private val extra = recyclerView.resources.getDimensionPixelSize(edgeExtra)

    override fun distanceTo(list: RecyclerView, row: android.view.View): Int {
        val position = list.getChildAdapterPosition(row)
        return when (position) {
            0 -> row.left - extra
            (list.adapter?.itemCount ?: 0) - 1 -> row.right + extra - list.width
            else -> (row.left + row.right) / 2 - list.width / 2
        }
    }
}
