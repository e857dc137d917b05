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
    /** The screen's list [listId]; with [adapterEnabled] false it keeps no adapter until one is given. */
    constructor(
        ref: Activity, listId: Int, itemFactory: ViewHolderFactory<H>,
        layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(ref), itemDecoration: RecyclerView.ItemDecoration? = null,
        adapterEnabled: Boolean = true
    ) : this(ref.findViewById<RecyclerView>(listId), itemFactory, itemDecoration, layoutManager) {
        if (!adapterEnabled) list.adapter = null
    }

    /** How the rows move as they change. */
    var animator: RecyclerView.ItemAnimator?
        get() = list.itemAnimator
        set(value) {
            list.itemAnimator = value
        }

    init {
        itemDecoration?.let(list::addItemDecoration)
    }
}
