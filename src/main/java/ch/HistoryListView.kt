/*
 * Binds a RecyclerView to a list of enum row kinds: each row's view type is its kind's ordinal,
 * the factory builds a holder from that type, and binding goes to the function passed to show.
 * show replaces rows and binder together and redraws the whole list.
 */
package ch

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ah.EnumViewHolderFactory
import composite.TypedHolders
import ui.ListComponent

/** A screen's list [listId] of rows of the kinds [E], each made by [factory]. */
open class HistoryListView<E : Enum<E>>(
    activity: Activity, listId: Int, private val factory: EnumViewHolderFactory<E>,
    layoutManager: RecyclerView.LayoutManager, decoration: RecyclerView.ItemDecoration? = null
) : ListComponent<TypedHolders<*, *, E>> {
    val list: RecyclerView = activity.findViewById(listId)
    private var rows: List<Enum<*>> = emptyList()
    private var bind: (RecyclerView.ViewHolder, Int) -> Unit = { _, _ -> }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        // The ordinal is the view type, e.g. a kind with ordinal 2 is created as type 2, whatever
        // enum it belongs to.
        override fun getItemViewType(position: Int) = rows[position].ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = factory.create(parent, viewType)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder, position)
    }

    init {
        list.layoutManager = layoutManager
        decoration?.let(list::addItemDecoration)
        list.adapter = adapter
    }

    /**
     * GONE, not INVISIBLE, so a hidden list takes no layout space.
     */
    override fun setVisible(visible: Boolean) {
        list.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The empty list announces [text] to accessibility services. */
    override fun setEmptyText(text: String?) {
        list.contentDescription = text
    }

    @Suppress("NotifyDataSetChanged")
    override fun show(rows: List<Enum<*>>, bind: (RecyclerView.ViewHolder, Int) -> Unit) {
        this.rows = rows
        this.bind = bind
        adapter.notifyDataSetChanged()
    }
}
