/*
 * Declares what the scheduled-jobs presenter binds: the empty text, the tabs, and a list whose
 * typed holders pair a header holder and a job holder with the JobType kind.
 */
package scheduled

import android.widget.TextView
import bh.ButtonBinding
import bh.ContainerBinding
import bh.StyledTextRef
import bh.TextFieldBinding
import com.lanviren.taxi.newdriver.view.ScheduledJobsPresenter
import com.lanviren.taxi.newdriver.view.TabsHolder
import composite.TypedHolders
import ui.ListComponent

/** The scheduled jobs list as its presenter sees it. */
interface ScheduledJobsView {
    val presenter: ScheduledJobsPresenter
    val noElementsText: TextFieldBinding<TextView>
    /**
     * ListComponent takes its holder type as in, so any list whose holder type is a supertype of
     * this TypedHolders fits here.
     */
    val list: ListComponent<TypedHolders<HeaderHolder, ItemHolder, JobType>>

    fun getTabs(): TabsHolder

    /** The list's row kinds: a day's header, a job. */
    enum class JobType { HEADER, JOB }

    interface HeaderHolder {
        val header: TextFieldBinding<TextView>
    }

    interface ItemHolder {
        val timeLeft: TextFieldBinding<TextView>
        /**
         * timeHolder is styled text, separate from the plain timeLeft field.
         */
        val timeHolder: StyledTextRef<TextView>
        val pickupLine1: TextFieldBinding<TextView>
        val pickupLine2: TextFieldBinding<TextView>
        val dropoffsCount: TextFieldBinding<TextView>
        val dropOffContainer: ContainerBinding<TextView>
        val dropOffLine1: TextFieldBinding<TextView>
        val dropOffLine2: TextFieldBinding<TextView>
        val acceptButton: ButtonBinding<TextView>
        val progress: ContainerBinding<TextView>
    }
}
