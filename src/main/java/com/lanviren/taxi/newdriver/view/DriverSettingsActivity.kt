/*
 * Shows settings as a list of rows, each with a name and a hint. onCreate sets the layout and
 * title, then adds a 24dp divider decoration to the list. Rows are bound through
 * RecyclerListBinding using SettingsItemFactory. Whether the back button shows is decided each
 * time by the shouldShowBackButton() extension.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bh.TextFieldBinding
import ah.ViewHolderFactory
import lists.RecyclerListBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import dividers.ManuallySetDividerItemDecoration
import ij.ActivityModel
import ij.ActivityPresenter
import ui.VisibleItem
import navigation.shouldShowBackButton
import oh.BaseScreenActivity
import pb.ListAdapters
import wh.ActivityLayouts
import settings.SettingsView

class DriverSettingsActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<DriverSettingsActivity>>(), SettingsView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLayouts.setLayout(this, R.layout.driver_settings)
        titleBar().setTitle(getString(R.string.Settings_Title))

        // The 24dp spacing is converted to pixels for the current display; at a density of 3 it
        // becomes 72px.
        val dividerHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            24f,
            resources.displayMetrics
        ).toInt()
        // findViewById runs after setLayout, because the list exists only once the layout is set.
        findViewById<RecyclerView>(R.id.items_list).addItemDecoration(
            ManuallySetDividerItemDecoration(this).apply {
                this.dividerHeight = dividerHeight
            }
        )
    }

    override fun onListUpdated() {
    }

    override val shouldShowBackButton: Boolean
        get() = shouldShowBackButton()

    override val itemsList by lazy {
        RecyclerListBinding<SettingsView.ItemHolder, VisibleItem, (VisibleItem) -> Unit>(
            activity = this,
            listViewId = R.id.items_list,
            holderFactory = ViewHolderFactory(R.layout.driver_settings_item, SettingsItemFactory)
        )
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SettingsView.ItemHolder {

        override val name = TextFieldBinding<TextView>(
            itemView.findViewById(R.id.name) as TextView
        )
        override val hint = TextFieldBinding<TextView>(
            itemView.findViewById(R.id.hint) as TextView
        )
    }
}
