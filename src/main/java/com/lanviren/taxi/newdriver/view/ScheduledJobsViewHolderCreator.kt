/*
 * Turns a JobType into a row holder of DriverScheduledJobsActivity, inflating the header or the
 * job layout with that activity's inflater.
 */
package com.lanviren.taxi.newdriver.view

import android.view.LayoutInflater
import android.view.ViewGroup
import ah.EnumViewHolderFactory
import com.lanviren.taxi.driver.pinktaxiegypt.R
import scheduled.ScheduledJobsView.JobType

/** The scheduled jobs' rows: a day's header or a job. */
class ScheduledJobsViewHolderCreator(private val activity: DriverScheduledJobsActivity) : EnumViewHolderFactory.Creator<JobType> {
    /**
     * The when covers every JobType, so a new kind won't compile here until it gets a holder.
     */
    override fun create(parent: ViewGroup, kind: JobType) = when (kind) {
        JobType.HEADER -> DriverScheduledJobsActivity.HeaderViewHolder(inflate(R.layout.scheduled_jobs_header, parent))
        JobType.JOB -> DriverScheduledJobsActivity.ItemViewHolder(inflate(R.layout.scheduled_jobs_item, parent))
    }

    /**
     * Passing false leaves attaching the row to the RecyclerView; parent only supplies the layout
     * params.
     */
    private fun inflate(layout: Int, parent: ViewGroup) = LayoutInflater.from(activity).inflate(layout, parent, false)
}
