/*
 * Screen that shows a title, a summary, a list of restriction items and two buttons, OK and skip,
 * and hands each one out as a binding through the BackgroundRestrictionsView getters. onCreate
 * sets the layout and title and adds an inset divider to the list. Each binding is built lazily on
 * its getter's first call, so getters must not run before the layout is set. List rows use the
 * driver_background_restriction_item layout.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bh.ButtonBinding
import bh.ContainerBinding
import bh.TextFieldBinding
import ch.RecyclerListBinding
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import mg.ItemDivider
import oh.BaseScreenActivity
import pb.ListAdapters
import wh.ActivityLayouts
import ah.ViewHolderFactory
import xk.BackgroundRestrictionsView

class DriverBackgroundRestrictionsActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<BackgroundRestrictionsView>>(), BackgroundRestrictionsView {
    /**
     * These lazy holders look up views only on first access, so their ids resolve against the
     * layout set in onCreate, and each getter returns the same instance every time.
     */
    private val titleView = lazy { ContainerBinding<TextView>(this, R.id.restrictions_title)}
    private val summaryView = lazy { TextFieldBinding<TextView>(this, R.id.restrictions_summary)}
    private val okButton = lazy { ButtonBinding<TextView>(this, R.id.button_ok)}
    private val skipForevermoreButton = lazy{ ButtonBinding<TextView>(this, R.id.button_skip_forevermore)}

    private val toolbar = lazy{ findViewById<View>(R.id.toolbar)}
    private val restrictionsController = lazy{ RestrictionsController(this) }
    /**
     * The list binding creates rows through ViewHolderFactory from the item layout and
     * RestrictionItemCreator.
     */
    private val restrictionsList = lazy{ RecyclerListBinding<RestrictionViewHolder>(this, R.id.restrictions_list, ViewHolderFactory(R.layout.driver_background_restriction_item, RestrictionItemCreator)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityLayouts.setLayout(this, R.layout.driver_background_restrictions)
        titleBar().setTitle(getString(R.string.BackgroundRestrictions_Title))
        val dividerItemDecoration = ItemDivider(this)
        // Converts a 40 dp inset to pixels for the current screen density; at density 2.0 this
        // gives 80 px, and toInt truncates any fraction.
        dividerItemDecoration.inset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, this.resources.displayMetrics).toInt()
        // The divider is added to the RecyclerView directly, outside the lazy list binding, so it
        // is in place even if that binding is never created.
        findViewById<RecyclerView>(R.id.restrictions_list).addItemDecoration(dividerItemDecoration)
    }

    override fun getOkButton(): ButtonBinding<TextView> {
        return okButton.value
    }

    override fun getRestrictionsList(): RecyclerListBinding<RestrictionViewHolder> {
        return restrictionsList.value
    }

    override fun getSkipForevermoreButton(): ButtonBinding<TextView> {
        return skipForevermoreButton.value
    }

    override fun getSummaryView(): TextFieldBinding<TextView> {
        return summaryView.value
    }

    override fun getTitleView(): ContainerBinding<TextView> {
        return titleView.value
    }

    override fun getRestrictionsController(): RestrictionsController {
        return restrictionsController.value
    }

    /**
     * Row holder for one restriction; it binds the row's name view once, when the holder is
     * constructed.
     */
    class RestrictionViewHolder constructor(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView), BackgroundRestrictionsView.RestrictionItem {
        private val name: TextFieldBinding<TextView> = TextFieldBinding<TextView>(itemView.findViewById(R.id.restriction_name))

        override fun name(): TextFieldBinding<TextView> {
            return name
        }
    }


}
