package settings

import android.widget.TextView
import bh.TextFieldBinding
import lists.RecyclerListBinding
import ui.VisibleItem

/** The settings as their presenter sees them. */
interface SettingsView {
    val itemsList: RecyclerListBinding<ItemHolder, VisibleItem, (VisibleItem) -> Unit>
    val shouldShowBackButton: Boolean

    /** The entries are shown. */
    fun onListUpdated()

    interface ItemHolder {
        val name: TextFieldBinding<TextView>
        val hint: TextFieldBinding<TextView>
    }
}
