package ch

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory

/** A screen's list [listId], laid out by [layoutManager], with an optional [itemDecoration]. */
open class RecyclerListBinding<H>(
    activity: Activity, listId: Int, factory: ViewHolderFactory<H>, layoutManager: RecyclerView.LayoutManager,
    itemDecoration: RecyclerView.ItemDecoration? = null
) : RecyclerListView<H>(activity.findViewById(listId), factory, layoutManager) {
    init {
        itemDecoration?.let(list::addItemDecoration)
    }
}
