/*
 * Creates the holder for a recent-jobs row by its type, inflating either the header layout or the
 * job layout with the screen's inflater.
 */
package com.lanviren.taxi.newdriver.view

import android.view.LayoutInflater
import android.view.ViewGroup
import ah.EnumViewHolderFactory
import com.lanviren.taxi.driver.pinktaxiegypt.R
import recentjobs.RecentJobsView.ItemType

/** The past jobs' rows: a day's header or a job. */
class RecentJobsHolderCreator(private val activity: DriverRecentJobsActivity) : EnumViewHolderFactory.Creator<ItemType> {
    override fun create(parent: ViewGroup, kind: ItemType) = when (kind) {
        ItemType.HEADER -> DriverRecentJobsActivity.RecentJobsHeaderHolder(inflate(R.layout.recent_jobs_header, parent))
        ItemType.JOB -> DriverRecentJobsActivity.RecentJobsItemHolder(inflate(R.layout.recent_jobs_item, parent))
    }

    /**
     * attachToRoot is false because the parent only supplies layout parameters and the list adds
     * the row itself.
     */
    private fun inflate(layout: Int, parent: ViewGroup) = LayoutInflater.from(activity).inflate(layout, parent, false)
}
