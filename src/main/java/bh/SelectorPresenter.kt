/*
 * Keeps a drop-down's option labels and selected index, which the adapter reads back through its
 * selector field to draw rows. A row tap calls select, which stores the index, runs the subclass
 * hook and then the listener.
 */
package bh

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import yg.OnClickWrapper

/** A drop-down's options, shown by [adapter]; a tap selects one. */
open class SelectorPresenter(activity: Activity, val adapter: OptionsAdapter) {
    var options: List<String> = emptyList()
        private set
    var selected: Int? = null
        private set
    private var listener: ((Int) -> Unit)? = null

    /**
     * The adapter needs this link before the list first asks it for a count; its lateinit field
     * throws if read before.
     */
    init {
        adapter.selector = this
    }

    @Suppress("NotifyDataSetChanged")
    fun setOptions(options: List<String>, selected: Int?) {
        this.options = options
        this.selected = selected
        adapter.notifyDataSetChanged()
    }

    /** [listener] hears each option selected. */
    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Changes only the stored index; rows redraw their activation only on setOptions or a later
     * rebind.
     */
    fun select(index: Int) {
        selected = index
        onSearchTypeSelected(index)
        listener?.invoke(index)
    }

    open fun onSearchTypeSelected(value: Int?) {}

    /** The options' rows: each shows its label, the selected one activated. */
    abstract class OptionsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        lateinit var selector: SelectorPresenter

        override fun getItemCount() = selector.options.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = selector.options[position]
            holder.itemView.isActivated = position == selector.selected
            holder.itemView.setOnClickListener(OnClickWrapper { selector.select(holder.bindingAdapterPosition) })
        }
    }
}
