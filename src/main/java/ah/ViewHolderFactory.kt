package ah

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes a list's row holders. */
interface ViewHolderFactory {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
}
