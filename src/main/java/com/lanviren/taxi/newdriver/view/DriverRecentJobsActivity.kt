/*
 * Android screen that lists the driver's recent jobs. onCreate sets the layout and title, and the
 * RecentJobsView getters expose an empty-state text and a history list. The list builds rows for
 * each RecentJobsView.ItemType value through RecentJobsHolderCreator, which receives this
 * activity. The two nested holders implement the Header and Job row contracts, and each builds its
 * field bindings once from its row view.
 */
package com.lanviren.taxi.newdriver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ah.EnumViewHolderFactory
import bh.ContainerBinding
import bh.TextFieldBinding
import ch.HistoryListView
import le.VisibleItem
import oh.BaseScreenActivity
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter
import pb.ListAdapters
import wh.ActivityLayouts
import recentjobs.RecentJobsView

class DriverRecentJobsActivity : BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(),
	RecentJobsView {

	private val noOrdersText by lazy { TextFieldBinding<TextView>(this, R.id.recent_jobs_no_orders_text) }
	/**
	 * The factory is given every ItemType value along with the creator. The list uses a vertical,
	 * non-reversed linear layout, and its trailing argument is null.
	 */
	private val jobsList by lazy {
		HistoryListView(
			this,
			R.id.recent_jobs_recycler_view,
			EnumViewHolderFactory(RecentJobsView.ItemType.values(), RecentJobsHolderCreator(this)),
			LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false),
			null)
	}

	override fun noOrdersTextBinding(): TextFieldBinding<TextView> = noOrdersText
	override fun jobsListBinding() = jobsList

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		// If the activity is already finishing after the base onCreate, it returns early and skips
		// the layout and title setup, so nothing is inflated for a screen that is closing.
		if (isFinishing) {
			return
		}

		ActivityLayouts.setLayout(this, R.layout.driver_recent_jobs)
		titleBar().setTitle(getString(R.string.RecentJobs_Title))
	}

	/**
	 * Header row holder whose only binding is the section title text.
	 */
	class RecentJobsHeaderHolder(view: View) : RecyclerView.ViewHolder(view), RecentJobsView.Header {
		private val titleField = TextFieldBinding<TextView>(view, R.id.recent_jobs_header)
		override fun headerBinding(): TextFieldBinding<TextView> = titleField
	}

	/**
	 * Job row holder whose bindings are all built when the holder is constructed. timeBinding is
	 * declared as VisibleItem, so callers of that getter see only the VisibleItem interface and
	 * not the text field binding behind it.
	 */
	class RecentJobsItemHolder(view: View) : RecyclerView.ViewHolder(view), RecentJobsView.Job {
		private val timeText = TextFieldBinding<TextView>(view, R.id.recent_jobs_item_time)
		override fun timeBinding(): VisibleItem = timeText

		private val pickupLine1 = TextFieldBinding<TextView>(view, R.id.recent_jobs_item_pickup_line1)
		override fun pickupLine1Binding(): TextFieldBinding<TextView> = pickupLine1

		private val pickupLine2 = TextFieldBinding<TextView>(view, R.id.recent_jobs_item_pickup_line2)
		override fun pickupLine2Binding(): TextFieldBinding<TextView> = pickupLine2

		private val dropoffsCount = TextFieldBinding<TextView>(view, R.id.recent_jobs_dropoffs_count)
		override fun dropoffsCountBinding(): TextFieldBinding<TextView> = dropoffsCount

		/**
		 * The drop-off container has its own ContainerBinding, separate from the two drop-off text
		 * lines, so it can be handled apart from their text.
		 */
		private val dropOffContainer = ContainerBinding<View>(view, R.id.recent_jobs_item_dropOff_container)
		override fun dropOffContainerBinding(): ContainerBinding<View> = dropOffContainer

		private val dropOffLine1 = TextFieldBinding<TextView>(view, R.id.recent_jobs_item_dropOff_line1)
		override fun dropOffLine1Binding(): TextFieldBinding<TextView> = dropOffLine1

		private val dropOffLine2 = TextFieldBinding<TextView>(view, R.id.recent_jobs_item_dropOff_line2)
		override fun dropOffLine2Binding(): TextFieldBinding<TextView> = dropOffLine2

		private val cost = TextFieldBinding<TextView>(view, R.id.recent_jobs_item_cost)
		override fun costBinding(): TextFieldBinding<TextView> = cost

		private val distanceDuration =
			TextFieldBinding<TextView>(view, R.id.recent_jobs_item_distance_duration)
		override fun distanceDurationBinding(): TextFieldBinding<TextView> = distanceDuration

		private val statusField = TextFieldBinding<TextView>(view, R.id.recent_jobs_item_status)
		override fun status(): TextFieldBinding<TextView> = statusField
	}

}
