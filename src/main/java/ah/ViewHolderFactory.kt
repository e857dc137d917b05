package ah

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes a list's row holders, of type [H]. */
interface ViewHolderFactory<out H> {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    companion object {
        /** Rows of [layout], each handed to [creator]. */
        operator fun <H : RecyclerView.ViewHolder> invoke(layout: Int, creator: (View) -> H) = object : ViewHolderFactory<H> {
            override fun onCreateViewHolder(parent: ViewGroup) =
                creator(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }
    }
}
