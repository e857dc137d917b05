package ah

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes a list's row holders, of type [H]. */
interface ViewHolderFactory<out H> {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    companion object {
        /** Rows of [layoutId], each handed to [viewHolderCreator]. */
        operator fun <H : RecyclerView.ViewHolder> invoke(layoutId: Int, viewHolderCreator: (View) -> H): ViewHolderFactory<H> =
            LayoutViewHolderFactory(layoutId, viewHolderCreator)
    }
}
