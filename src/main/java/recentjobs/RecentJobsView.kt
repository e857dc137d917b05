/*
 * Declares what the recent-jobs presenter binds: the empty text, a list keyed by ItemType, and the
 * two row holder kinds that the list's holders are cast to.
 */
package recentjobs

import android.view.View
import android.widget.TextView
import bh.ContainerBinding
import bh.TextFieldBinding
import ch.HistoryListView
import le.VisibleItem

/** The past jobs list as its presenter sees it. */
interface RecentJobsView {
    fun noOrdersTextBinding(): TextFieldBinding<TextView>
    /**
     * Each entry of the kinds passed to show picks HEADER or JOB for that position.
     */
    fun jobsListBinding(): HistoryListView<ItemType>

    /** The list's row kinds: a day's header, a job. */
    enum class ItemType { HEADER, JOB }

    /**
     * Holders of HEADER rows are cast to this type and given the day text.
     */
    interface Header {
        fun headerBinding(): TextFieldBinding<TextView>
    }

    /**
     * Holders of JOB rows are cast to this type and filled with one trip.
     */
    interface Job {
        /**
         * Takes the trip's start time, formatted in the device's time style.
         */
        fun timeBinding(): VisibleItem
        fun pickupLine1Binding(): TextFieldBinding<TextView>
        fun pickupLine2Binding(): TextFieldBinding<TextView>
        fun dropoffsCountBinding(): TextFieldBinding<TextView>
        fun dropOffContainerBinding(): ContainerBinding<View>
        fun dropOffLine1Binding(): TextFieldBinding<TextView>
        fun dropOffLine2Binding(): TextFieldBinding<TextView>
        fun costBinding(): TextFieldBinding<TextView>
        fun distanceDurationBinding(): TextFieldBinding<TextView>
        fun status(): TextFieldBinding<TextView>
    }
}
