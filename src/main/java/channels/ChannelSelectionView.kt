/*
 * Declares the bindings a channel selection screen offers its presenter; each row of its list is
 * an ItemHolder that pairs a text binding with a switch binding.
 */
package channels

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import bh.ButtonBinding
import bh.CheckableBinding
import bh.TextFieldBinding
import lists.RecyclerListBinding
import models.ChannelItem

/** The channel selection as its presenter sees it. */
interface ChannelSelectionView {
    val pageTitle: TextFieldBinding<TextView>
    val channelList: RecyclerListBinding<ItemHolder, ChannelItem, (ChannelItem) -> Unit>
    val saveButton: ButtonBinding<TextView>

    interface ItemHolder {
        val toggle: CheckableBinding<SwitchCompat>
        val name: TextFieldBinding<TextView>
    }
}
