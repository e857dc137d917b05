package lists

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory
import ch.RecyclerListView

/** A screen's vertical list [listViewId] of items [I], shown by holders [H]; a tap hands its item to the listener [L]. */
class RecyclerListBinding<H, I, L : (I) -> Unit>(
    activity: Activity, listViewId: Int, holderFactory: ViewHolderFactory<H>, decoration: RecyclerView.ItemDecoration? = null
) : RecyclerListView<H>(activity.findViewById<RecyclerView>(listViewId), holderFactory, LinearLayoutManager(activity)) {
    private var items: List<I> = emptyList()

    init {
        decoration?.let(list::addItemDecoration)
    }

    /** The list shows [items], each filled by [bind]. */
    fun setItems(items: List<I>, bind: (H, I) -> Unit) {
        this.items = items
        show(items.size) { holder, i -> bind(holder, items[i]) }
    }

    fun setListener(listener: L) = setOnItemClickListener { listener(items[it]) }
}
