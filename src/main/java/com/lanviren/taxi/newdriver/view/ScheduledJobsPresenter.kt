/*
 * Lists the server's scheduled jobs for the selected tab under local-day headers, and rebuilds the
 * list on onStart, on tab change and after an accept. refresh builds one flat list of day
 * timestamps and jobs, and both the row kinds and the binding are read from that list. The order
 * follows the server's order of jobs.
 */
package com.lanviren.taxi.newdriver.view

import android.text.format.DateFormat
import android.text.format.DateUtils
import bl.ScheduledJobView
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityPresenter
import java.util.Calendar
import java.util.Date
import le.TextStyle.TextStyleKind
import scheduled.ScheduledJobsView.HeaderHolder
import scheduled.ScheduledJobsView.ItemHolder
import scheduled.ScheduledJobsView.JobType
import server.DispatchServer
import yg.OnClickWrapper

/**
 * The scheduled jobs of the selected tab, new or accepted, soonest first under a header for each day. Accept on a
 * row takes the job at the server; a row opens the job.
 */
class ScheduledJobsPresenter(private val view: DriverScheduledJobsActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        view.getTabs().setListener(::refresh)
        view.noElementsText.setValue(view.getString(R.string.ScheduledJobs_Empty))
        view.list.setEmptyText(view.getString(R.string.ScheduledJobs_Empty))
    }

    override fun onStart() = refresh()

    private fun refresh() {
        val accepted = view.getTabs().acceptedSelected()
        val jobs = server.scheduledJobs().filter { it.accepted == accepted }
        view.noElementsText.setVisible(jobs.isEmpty())
        view.list.setVisible(jobs.isNotEmpty())
        val rows = mutableListOf<Any>()
        // groupBy merges each day's jobs under one header, placed where that day first appears;
        // jobs on Mon, Tue and Mon give a Monday header with both Monday jobs, then Tuesday.
        jobs.groupBy { day(it.pickupAt) }.forEach { (day, dayJobs) ->
            rows.add(day)
            rows.addAll(dayJobs)
        }
        // The kinds come from the same rows list that the binder reads, so the holder at position
        // i always matches its row; a Long row is a header's day start.
        view.list.show(rows.map { if (it is DispatchServer.ScheduledJob) JobType.JOB else JobType.HEADER }) { holder, i ->
            when (val row = rows[i]) {
                is DispatchServer.ScheduledJob -> showJob(holder as ItemHolder, row)
                else -> (holder as HeaderHolder).header.setValue(
                    DateUtils.formatDateTime(view, row as Long, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY))
            }
            val job = rows[i] as? DispatchServer.ScheduledJob
            // Headers get a null listener, which clears any listener a recycled job holder left
            // behind.
            holder.itemView.setOnClickListener(job?.let {
                OnClickWrapper { view.startActivity(ScheduledJobView.ScheduledJobPresenter.intent(view, it.id)) }
            })
        }
    }

    private fun showJob(row: ItemHolder, job: DispatchServer.ScheduledJob) {
        val left = job.pickupAt - System.currentTimeMillis()
        // Whole minutes until pickup, shown as hours and minutes, so 125 minutes shows 2 and 5; at
        // or after the pickup time the row shows the due text.
        val minutes = left / 60_000
        row.timeLeft.setValue(if (left > 0) view.getString(R.string.ScheduledJobs_TimeLeft, minutes / 60, minutes % 60)
            else view.getString(R.string.ScheduledJobs_Due))
        row.timeHolder.setValue(DateFormat.getTimeFormat(view).format(Date(job.pickupAt)))
        row.timeHolder.setStyle(if (left > 0) TextStyleKind.StaticLabel else TextStyleKind.NoValue)
        val addresses = job.booking.addresses
        showLines(addresses.firstOrNull()?.text.orEmpty(), row.pickupLine1, row.pickupLine2)
        // The drop-off shows only when there is a second address, and the last address is used as
        // the drop-off; the stops count shows only with three or more addresses.
        row.dropOffContainer.setVisible(addresses.size > 1)
        showLines(addresses.drop(1).lastOrNull()?.text.orEmpty(), row.dropOffLine1, row.dropOffLine2)
        row.dropoffsCount.setVisible(addresses.size > 2)
        row.dropoffsCount.setValue(view.getString(R.string.ScheduledJobs_Stops, addresses.size - 1))
        row.acceptButton.setVisible(!job.accepted)
        row.acceptButton.setValue(view.getString(R.string.ScheduledJob_AcceptButton))
        row.acceptButton.setListener {
            server.acceptScheduledJob(job.id)
            // Reloads from the server so the list reflects the accepted job.
            refresh()
        }
        row.progress.setVisible(false)
    }

    /** An address on two lines: up to its first comma, then the rest. */
    private fun showLines(address: String, line1: bh.TextFieldBinding<*>, line2: bh.TextFieldBinding<*>) {
        line1.setValue(address.substringBefore(", "))
        line2.setValue(address.substringAfter(", ", ""))
    }

    /**
     * Local midnight of the pickup's day, the grouping key shared by every job on that day.
     */
    private fun day(at: Long) = Calendar.getInstance().apply {
        timeInMillis = at
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
