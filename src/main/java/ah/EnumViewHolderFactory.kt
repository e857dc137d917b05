package ah

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Makes a list's row holders by row kind, one of [kinds]. */
class EnumViewHolderFactory<E : Enum<E>>(private val kinds: Array<E>, private val creator: Creator<E>) {
    fun interface Creator<E> {
        fun create(parent: ViewGroup, kind: E): RecyclerView.ViewHolder
    }

    /** A holder for the kind whose ordinal is [viewType]. */
    fun create(parent: ViewGroup, viewType: Int) = creator.create(parent, kinds[viewType])
}
