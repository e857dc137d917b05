package vd

import android.widget.ImageView
import android.widget.TextView
import bh.IconBinding
import bh.TextFieldBinding
import ch.RecyclerListView

/** A choice among items, as its presenter sees it. */
interface SelectItemView {
    val pageTitle: TextFieldBinding<TextView>
    val items: RecyclerListView<SelectItemViewHolder>

    interface SelectItemViewHolder {
        fun name(): TextFieldBinding<TextView>
        val iconEnd: IconBinding<ImageView>
    }
}
