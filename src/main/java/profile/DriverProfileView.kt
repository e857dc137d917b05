package profile

import android.widget.TextView
import bh.TextFieldBinding
import ch.RecyclerListView

/** The driver's profile as its presenter sees it. */
interface DriverProfileView {
    fun pageTitleBinding(): TextFieldBinding<TextView>
    fun itemsBinding(): RecyclerListView<out ProfileItem>

    interface ProfileItem {
        fun name(): TextFieldBinding<TextView>
    }
}
