/*
 * Shows a list of channels, each with a name and a switch, plus a save button and a page title. It
 * exposes these as ChannelSelectionView bindings. The bindings look up views by id, so they rely
 * on the layout set in onCreate. Each row's switch does not set its own state: a click sends the
 * requested value to the binding's listener, and updateView copies the binding's checked value
 * onto the switch.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import bh.ButtonBinding
import bh.CheckableBinding
import bh.TextFieldBinding
import ah.ViewHolderFactory
import lists.RecyclerListBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import oh.BaseScreenActivity
import pb.ListAdapters
import wh.ActivityLayouts
import wi.CreditDividerDecoration
import channels.ChannelSelectionView
import models.ChannelItem

class DriverSelectChannelsActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(), ChannelSelectionView {

    override val pageTitle by lazy { TextFieldBinding<TextView>(this, R.id.select_channels_page_title) }

    /**
     * Rows are inflated from select_channels_item through ChannelItemFactory, with a divider
     * decoration between them.
     */
    private val channelListView by lazy {
        RecyclerListBinding<ChannelSelectionView.ItemHolder, ChannelItem, (ChannelItem) -> Unit>(
            activity = this,
            listViewId = R.id.select_channels_list,
            holderFactory = ViewHolderFactory(
                R.layout.select_channels_item,
                ChannelItemFactory
            ),
            decoration = CreditDividerDecoration(this, null, null)
        )
    }

    override val channelList: RecyclerListBinding<ChannelSelectionView.ItemHolder, ChannelItem, (ChannelItem) -> Unit>
        get() = channelListView

    override val saveButton by lazy {
        ButtonBinding<TextView>(
            this,
            R.id.select_channels_save_button
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // If the base onCreate has already finished the activity, the layout is not set.
        if (isFinishing) {
            return
        }

        ActivityLayouts.setLayout(this, R.layout.select_channels)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ChannelSelectionView.ItemHolder {

        override val toggle = ToggleViewHolder(itemView)
        override val name = TextFieldBinding<TextView>(itemView, R.id.select_channels_item_name)

        class ToggleViewHolder(view: View) : CheckableBinding<SwitchCompat>(view, R.id.select_channels_item_switch) {
            init {
                this.view.setOnClickListener {
                    // The listener gets the opposite of the stored checked value, which is the
                    // state the user asked for.
                    listener.accept(!checked)
                }
            }

            override fun updateView() {
                view.isChecked = checked
            }
        }
    }
}
