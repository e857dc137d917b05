/*
 * Inflates one layout per row and wraps it in a holder through the given function.
 */
package ah

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Rows of [layoutId], each handed to [viewHolderCreator]. */
class LayoutViewHolderFactory<H : RecyclerView.ViewHolder>(private val layoutId: Int, private val viewHolderCreator: (View) -> H) :
    ViewHolderFactory<H> {
    /**
     * attachToRoot is false: the parent only supplies layout params, and the list attaches the row
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup) =
        viewHolderCreator(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
}
