/*
 * Adds the scheduled jobs' two tabs, new then accepted, and reports which one is selected and when
 * the selection changes.
 */
package com.lanviren.taxi.newdriver.view

import com.google.android.material.tabs.TabLayout
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The scheduled jobs' tabs: the new jobs, then the driver's accepted ones. */
class TabsHolder(private val tabs: TabLayout, activity: DriverScheduledJobsActivity) {
    /**
     * The order matters: the accepted tab must be added second so that its position matches
     * ACCEPTED.
     */
    init {
        tabs.addTab(tabs.newTab().setText(activity.getString(R.string.ScheduledJobs_Tab_New)))
        tabs.addTab(tabs.newTab().setText(activity.getString(R.string.ScheduledJobs_Tab_Accepted)))
    }

    fun acceptedSelected() = tabs.selectedTabPosition == ACCEPTED

    /** A tab selected runs [listener]. */
    fun setListener(listener: Runnable) {
        // Only a change of tab runs the listener; tapping the tab that is already selected does
        // nothing.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = listener.run()
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    companion object {
        const val ACCEPTED = 1
    }
}
