/*
 * Lists a job's addresses in a RecyclerView, asking the source again on every count and bind
 * instead of keeping a copy. After the source's list changes, refresh must be called so the rows
 * are redrawn.
 */
package qk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.pinktaxiegypt.R
import server.DispatchServer

/** A job's addresses, pickup first, as [source] gives them. */
class RecyclerAdapter(private val source: Source) : RecyclerView.Adapter<RecyclerAdapter.AddressHolder>() {
    fun interface Source {
        fun addresses(): List<DispatchServer.Address>
    }

    class AddressHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** The list shows the source's addresses anew. */
    @Suppress("NotifyDataSetChanged")
    fun refresh() = notifyDataSetChanged()

    /**
     * The count follows the source's list as it stands now.
     */
    override fun getItemCount() = source.addresses().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AddressHolder(LayoutInflater.from(parent.context).inflate(R.layout.address_item, parent, false))

    /**
     * The inflated row's root must be a TextView, or this cast fails.
     */
    override fun onBindViewHolder(holder: AddressHolder, position: Int) {
        (holder.itemView as TextView).text = source.addresses()[position].text
    }
}
