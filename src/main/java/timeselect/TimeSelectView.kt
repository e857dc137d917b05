package timeselect

import bh.TextFieldBinding
import ch.RecyclerListView
import android.widget.TextView
import le.VisibleItem

/** The time grid as its presenter sees it. */
interface TimeSelectView {
    fun getPresenter(): RecyclerListView<out TimeItem>

    /** One cell of the grid. */
    interface TimeItem {
        fun getTitle(): VisibleItem
        fun getSubtitle(): TextFieldBinding<TextView>
    }
}
