package ch

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory

/** The list [list], laid out by [layoutManager] (a vertical list unless given), with an optional [itemDecoration]. */
open class RecyclerListBinding<H>(
    list: RecyclerView, factory: ViewHolderFactory<H>, itemDecoration: RecyclerView.ItemDecoration?,
    layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(list.context)
) : RecyclerListView<H>(list, factory, layoutManager) {
    /** The screen's list [listId]. */
    constructor(
        activity: Activity, listId: Int, factory: ViewHolderFactory<H>,
        layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity), itemDecoration: RecyclerView.ItemDecoration? = null
    ) : this(activity.findViewById<RecyclerView>(listId), factory, itemDecoration, layoutManager)

    init {
        itemDecoration?.let(list::addItemDecoration)
    }
}
