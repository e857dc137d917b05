package ch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory
import yg.OnClickWrapper

/** A list whose rows [factory] makes, of holder type [H]; the presenter fills the rows and hears their taps. */
open class RecyclerListView<H>(val list: RecyclerView, private val factory: ViewHolderFactory<H>) {
    constructor(list: RecyclerView, factory: ViewHolderFactory<H>, layoutManager: RecyclerView.LayoutManager) : this(list, factory) {
        list.layoutManager = layoutManager
    }

    /** The vertical list [listId] inside [parent], bottom up when [reverseLayout], its rows apart by [decoration]. */
    constructor(
        parent: View, listId: Int, viewHolderFactory: ViewHolderFactory<H>, reverseLayout: Boolean,
        decoration: RecyclerView.ItemDecoration?
    ) : this(parent.findViewById<RecyclerView>(listId), viewHolderFactory,
        LinearLayoutManager(parent.context, RecyclerView.VERTICAL, reverseLayout)) {
        decoration?.let(list::addItemDecoration)
    }

    /** The screen's vertical list [listId], its rows apart by [decoration] when one is given. */
    constructor(activity: Activity, listId: Int, factory: ViewHolderFactory<H>, decoration: RecyclerView.ItemDecoration? = null) :
        this(activity.findViewById<RecyclerView>(listId), factory, LinearLayoutManager(activity)) {
        decoration?.let(list::addItemDecoration)
    }

    private var count = 0
    private var bind: (H, Int) -> Unit = { _, _ -> }
    private var onItemClick: (Int) -> Unit = {}

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = factory.onCreateViewHolder(parent)

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bind(holder as H, position)
            holder.itemView.setOnClickListener(OnClickWrapper { onItemClick(holder.bindingAdapterPosition) })
        }
    }

    init {
        list.adapter = adapter
    }

    /** The list shows [count] rows, each filled by [bind]. */
    @Suppress("NotifyDataSetChanged")
    fun show(count: Int, bind: (H, Int) -> Unit) {
        this.count = count
        this.bind = bind
        adapter.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }
}
