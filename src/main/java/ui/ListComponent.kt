package ui

import androidx.recyclerview.widget.RecyclerView

/** A list of rows of several kinds; [T] names its holders: a list serves any narrower name of them. */
interface ListComponent<in T> {
    fun setVisible(visible: Boolean)

    /** What the list says when it has no rows. */
    fun setEmptyText(text: String?)

    /** The list shows one row per kind in [rows]; [bind] fills row i through its holder. */
    fun show(rows: List<Enum<*>>, bind: (RecyclerView.ViewHolder, Int) -> Unit)
}
