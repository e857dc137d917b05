/*
 * Lists selectable items under a page title, exposing both through SelectItemView as bindings
 * created lazily on first read. The list rows inflate select_item_list_item, take their holders
 * from ItemViewHolderCreator and are spaced by a decoration built from the size_S dimension. Each
 * ItemViewHolder applies a theme background to its row and binds a name text and an end icon.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ah.ViewHolderFactory
import bh.IconBinding
import bh.TextFieldBinding
import ch.RecyclerListView
import ch.SpacingDecoration
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityPresenter
import oh.BaseScreenActivity
import pb.ListAdapters
import pb.SelectItemModel
import vd.SelectItemView
import wh.ActivityLayouts
import yi.ThemeBackgrounds

class SelectItemActivity :
    BaseScreenActivity<ActivityPresenter, SelectItemModel, ListAdapters.ListViewHolder<*>>(),
    SelectItemView {
    private val pageTitleLazy = lazy { TextFieldBinding<TextView>(this, R.id.select_item_page_title) }
    override val pageTitle: TextFieldBinding<TextView> by pageTitleLazy
    private val itemsLazy =
        lazy {
            RecyclerListView<SelectItemView.SelectItemViewHolder>(
                this,
                R.id.select_item_items,
                ViewHolderFactory(R.layout.select_item_list_item, ItemViewHolderCreator),
                SpacingDecoration(resources, R.dimen.size_S)
            )
        }
    override val items: RecyclerListView<SelectItemView.SelectItemViewHolder> by itemsLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLayouts.setLayout(this, R.layout.select_item)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        SelectItemView.SelectItemViewHolder {
        /**
         * This block is declared before the bindings, so it runs first when the holder is
         * constructed. Each new holder receives the theme background once, and a recycled row
         * keeps it.
         */
        init {
            itemView.background = ThemeBackgrounds.background(itemView.context)
        }

        private val nameBinding: TextFieldBinding<TextView> =
            TextFieldBinding<TextView>(itemView, R.id.select_item_name)
        override fun name(): TextFieldBinding<TextView> {
            return nameBinding
        }

        private val iconEndBinding: IconBinding<ImageView> =
            IconBinding<ImageView>(itemView, R.id.select_item_icon_end)
        /**
         * Exposed as a property rather than a getter function. It returns the single binding made
         * at construction.
         */
        override val iconEnd: IconBinding<ImageView>
            get() = iconEndBinding
    }

}
