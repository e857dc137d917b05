/*
 * Android screen that lists profile items. onCreate sets the driver_profile layout. The
 * DriverProfileView getters hand out a lazily built page-title binding and a recycler list whose
 * rows are inflated from driver_profile_item and wrapped by ProfileItemHolderCreator.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bh.TextFieldBinding
import ch.RecyclerListView
import ah.LayoutViewHolderFactory
import oh.BaseScreenActivity
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import pb.ListAdapters
import wh.ActivityLayouts
import wi.CreditDividerDecoration
import profile.DriverProfileView

class DriverProfileActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(),
	DriverProfileView {

	private val profileTitle by lazy { TextFieldBinding<TextView>(this, R.id.driver_profile_page_title) }
	/**
	 * No layout manager is passed here, unlike the payment and recent-jobs lists, and the divider
	 * decoration receives null for both of its extra arguments.
	 */
	private val profileItems by lazy {
		RecyclerListView(
			this,
			R.id.driver_profile_items,
			LayoutViewHolderFactory(R.layout.driver_profile_item, ProfileItemHolderCreator.INSTANCE),
			CreditDividerDecoration(this, null, null))
	}

	override fun pageTitleBinding(): TextFieldBinding<TextView> = profileTitle
	override fun itemsBinding() = profileItems

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		ActivityLayouts.setLayout(this, R.layout.driver_profile)
	}

	/**
	 * Each profile row exposes only its name field, which is built once when the holder is
	 * created.
	 */
	class ProfileItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DriverProfileView.ProfileItem {
		private val nameField = TextFieldBinding<TextView>(itemView, R.id.driver_profile_item_name)
		override fun name(): TextFieldBinding<TextView> = nameField
	}
}
