/*
 * Shows a title bar and a three-column grid of time items, backed by a RecyclerListView that
 * getPresenter returns. The presenter, grid layout manager and spacing decoration are created
 * lazily on first access, which has to follow setting the layout in onCreate. Each cell is sized
 * to a third of the grid height minus spacing. Its title and subtitle use a condensed font taken
 * from a shared cache, and each item exposes those two text views as bindings for TimeSelectView.
 */
package com.lanviren.taxi.driver.view

import ah.ViewHolderFactory
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ij.ActivityModel
import ij.ActivityPresenter
import bh.TextFieldBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import pb.ListAdapters
import le.VisibleItem
import ch.RecyclerListView
import oh.BaseScreenActivity
import timeselect.TimeSelectView
import wh.ActivityLayouts
import ui.Typefaces

class DriverTimeSelectActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(), TimeSelectView {
    /**
     * Read lazily because resources are usable only after the activity is attached to its context,
     * which happens after construction.
     */
    val gridSpacing = lazy {
        resources.getDimensionPixelSize(R.dimen.time_grid_spacing);
    }
    /**
     * Lazy because findViewById needs the layout set in onCreate; first use must come after
     * setLayout.
     */
    val gridPresenter = lazy {
        val view: RecyclerView = findViewById(R.id.time_select_grid)
        val presenter = RecyclerListView<GridAdapter.GridItemHolder>(view, GridAdapter());
        // Three columns, matching the division by 3 used for row height in onCreateViewHolder.
        view.layoutManager = GridLayoutManager(this, 3)
        view.addItemDecoration(GridSpacingDecoration(this))
        return@lazy presenter
    }

    override fun getPresenter(): RecyclerListView<GridAdapter.GridItemHolder> {
        return gridPresenter.value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, layout and title setup are
        // skipped.
        if (isFinishing) {
            return
        }
        ActivityLayouts.setLayout(this, R.layout.driver_time_select)
        titleBar().setTitle(getString(R.string.TimeSelect_Title))
    }

    inner class GridAdapter : ViewHolderFactory<GridAdapter.GridItemHolder> {
        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.time_grid_item, parent, false)
            // The cast holds because inflating with the RecyclerView as parent gives the view
            // params generated by its GridLayoutManager.
            val lm = itemView.layoutParams as GridLayoutManager.LayoutParams
            // Relies on the parent already being measured. Example: a 630 px grid with 10 px
            // spacing gives (630 - 30) / 3 = 200 px per row, so three rows fill the height.
            lm.height = (parent.measuredHeight - gridSpacing.value * 3) / 3
            itemView.layoutParams = lm
            val context = parent.context
            // Cached font lookup; stays null when the asset cannot be loaded
            val cache = Typefaces.cache
            var typeface: Typeface? = cache["fonts/RobotoCondensed-Light.ttf"]
            if (typeface == null) {
                // Any load failure yields null, so the views keep their default typeface and
                // nothing is cached, meaning the next holder tries to load again.
                typeface = try {
                    Typeface.createFromAsset(context.assets, "fonts/RobotoCondensed-Light.ttf")
                } catch (e: Exception) {
                    null
                }
                if (typeface != null) {
                    cache["fonts/RobotoCondensed-Light.ttf"] = typeface
                }
            }
            if (typeface != null) {
                itemView.findViewById<TextView>(R.id.grid_item_title).typeface = typeface
                itemView.findViewById<TextView>(R.id.grid_item_subtitle).typeface = typeface
            }
            return GridItemHolder(itemView)
        }

        inner class GridItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), TimeSelectView.TimeItem {
            /**
             * Each call wraps the view with a new binding rather than reusing one.
             */
            override fun getTitle(): VisibleItem {
                return TextFieldBinding<TextView>(itemView, R.id.grid_item_title)
            }

            override fun getSubtitle(): TextFieldBinding<TextView> {
                return TextFieldBinding<TextView>(itemView, R.id.grid_item_subtitle)
            }
        }
    }
}
