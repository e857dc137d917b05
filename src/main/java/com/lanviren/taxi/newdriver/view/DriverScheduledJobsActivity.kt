/*
 * Shows the driver's scheduled jobs in a tabbed list under an app bar that can collapse. The tab
 * listener, the wrapped list and the app bar's drag callback share the private `visible` flag.
 * Switching tabs collapses the bar. Hiding the list clears the flag, which blocks dragging, and
 * expands the bar again. The lazy view properties look up views by id, so they rely on the layout
 * set in onCreate being in place when they are first read. A custom layout manager routes scroll
 * requests through ScheduledSmoothScroller, and a decoration adds padding below the last row.
 */
package com.lanviren.taxi.newdriver.view

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bh.ButtonBinding
import bh.ContainerBinding
import bh.StyledTextRef
import bh.TextFieldBinding
import ah.EnumViewHolderFactory
import ch.HistoryListView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.lanviren.taxi.driver.pinktaxiegypt.R
import composite.TypedHolders
import ij.ActivityModel
import ij.ActivityPresenter
import scheduled.ScheduledJobsView
import ui.ListComponent
import le.TextStyle
import oh.BaseScreenActivity
import pb.ListAdapters
import wh.ActivityLayouts

class DriverScheduledJobsActivity :
    BaseScreenActivity<ActivityPresenter, ActivityModel, ListAdapters.ListViewHolder<*>>(), ScheduledJobsView {

    override val presenter by lazy { ScheduledJobsPresenter(this) }
    override val noElementsText by lazy { TextFieldBinding<TextView>(this, R.id.scheduled_jobs_no_elements_text) }

    /**
     * The listener is registered inside the lazy block, so it is added once, on first access.
     * tabListener is declared further down, but it is initialized during construction, so it is
     * already set when this block runs.
     */
    private val tabLayout by lazy {
        val layout = findViewById<TabLayout>(R.id.scheduled_jobs_tabs)
        layout.addOnTabSelectedListener(tabListener)
        TabsHolder(layout, this)
    }
    override fun getTabs(): TabsHolder = tabLayout

    /**
     * Row holders are created by job type through EnumViewHolderFactory. Wrapping the list in
     * ListWrapper makes its visibility changes also update the app bar.
     */
    override val list by lazy {
        ListWrapper(
            HistoryListView(
                this,
                R.id.scheduled_jobs_recycler_view,
                EnumViewHolderFactory(ScheduledJobsView.JobType.values(), ScheduledJobsViewHolderCreator(this)),
                ScheduledLayoutManager(applicationContext),
                BottomSpacingDecoration()
            )
        )
    }

    private val appBarLayout by lazy {
        // The cast fails if the layout has no view with this id.
        findViewById(R.id.appbar) as AppBarLayout
    }

    /**
     * Selecting and unselecting a tab both collapse the app bar; reselecting does nothing.
     */
    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            appBarLayout.setExpanded(false)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            appBarLayout.setExpanded(false)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The base onCreate may already have finished the activity, and then the layout and app
        // bar setup are skipped.
        if (isFinishing) {
            return
        }

        ActivityLayouts.setLayout(
            this,
            R.layout.driver_scheduled_jobs
        )

        titleBar().setTitle(getString(R.string.ScheduledJobs_Title))

        // This installs a new CoordinatorLayout behavior on the app bar. The cast assumes the app
        // bar's parent is a CoordinatorLayout.
        if (appBarLayout.layoutParams != null) {
            val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams

            val appBarLayoutBehaviour = AppBarLayout.Behavior()
            // The app bar can only be dragged while the list is visible
            appBarLayoutBehaviour.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    // `visible` starts false, so dragging stays disabled until the list has been
                    // shown once.
                    return visible
                }
            })
            layoutParams.behavior = appBarLayoutBehaviour
        }
    }

    class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView), ScheduledJobsView.HeaderHolder {
        override val header: TextFieldBinding<TextView> = TextFieldBinding(
            headerView, R.id.scheduled_jobs_header
        )
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ScheduledJobsView.ItemHolder {
        override val timeLeft: TextFieldBinding<TextView> = TextFieldBinding(itemView, R.id.scheduled_jobs_item_time_left)
        /**
         * The time field is styled by state through TimeViewHolder's style mapping.
         */
        override val timeHolder: TimeViewHolder =
            TimeViewHolder(itemView)
        override val pickupLine1: TextFieldBinding<TextView> = TextFieldBinding(
            itemView, R.id.scheduled_jobs_item_pickup_line1
        )
        override val pickupLine2: TextFieldBinding<TextView> = TextFieldBinding(
            itemView, R.id.scheduled_jobs_item_pickup_line2
        )
        override val dropoffsCount: TextFieldBinding<TextView> = TextFieldBinding(
            itemView, R.id.scheduled_jobs_dropoffs_count
        )
        override val dropOffContainer = ContainerBinding<TextView>(
            itemView,
            R.id.scheduled_jobs_item_dropOff_container
        )
        override val dropOffLine1 = TextFieldBinding<TextView>(
            itemView,
            R.id.scheduled_jobs_item_dropOff_line1
        )
        override val dropOffLine2 = TextFieldBinding<TextView>(
            itemView,
            R.id.scheduled_jobs_item_dropOff_line2
        )
        override val acceptButton = ButtonBinding<TextView>(
            itemView,
            R.id.scheduled_jobs_item_accept_button
        )
        override val progress: ContainerBinding<TextView> = ContainerBinding(
            itemView, R.id.scheduled_jobs_item_progress
        )


        class TimeViewHolder(view: View) : StyledTextRef<TextView>(
            view, R.id.scheduled_jobs_item_time
        ) {
            // StaticLabel and InProgress use the normal card heading style. Every other kind uses
            // the error variant.
            override fun getStyleRes(style: TextStyle.TextStyleKind) = when (style) {
                TextStyle.TextStyleKind.StaticLabel, TextStyle.TextStyleKind.InProgress ->
                    R.style.style_text_head_card
                else ->
                    R.style.style_text_head_card_error
            }
        }

    }

    /**
     * Kotlin `by` delegation forwards every ListComponent member to the wrapped list, except the
     * two overridden below.
     */
    inner class ListWrapper(
        private val list: ListComponent<TypedHolders<ScheduledJobsView.HeaderHolder, ScheduledJobsView.ItemHolder, ScheduledJobsView.JobType>>
    ) : ListComponent<TypedHolders<ScheduledJobsView.HeaderHolder, ScheduledJobsView.ItemHolder, ScheduledJobsView.JobType>> by list {

        /**
         * The wrapped list is updated first, then the shared flag. Expanding the bar when the list
         * hides keeps it from staying collapsed while dragging is blocked.
         */
        override fun setVisible(visible: Boolean) {
            list.setVisible(visible)
            this@DriverScheduledJobsActivity.visible = visible
            if (!visible) {
                appBarLayout.setExpanded(true)
            }
        }

        /**
         * The text is dropped here instead of being passed on to the wrapped list.
         */
        override fun setEmptyText(text: String?) {
        }
    }

    /**
     * This flag is written only by ListWrapper.setVisible and read by the app bar's drag callback.
     */
    private var visible: Boolean = false

    /**
     * Both scroll entry points below animate through ScheduledSmoothScroller, so a call to
     * scrollToPositionWithOffset animates rather than jumping.
     */
    class ScheduledLayoutManager(private val context: Context) :
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
            val smoothScroller = ScheduledSmoothScroller(recyclerView.context, this)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }

        override fun scrollToPositionWithOffset(position: Int, offset: Int) {
            // This uses the context given to the constructor, which the activity supplies as
            // applicationContext. smoothScrollToPosition uses the RecyclerView's context instead.
            val smoothScroller = ScheduledSmoothScroller(context, this)
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }

    // Adds bottom space under the last item so it can be scrolled up, keeping 39dp of it above the bottom edge
    class BottomSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Views being removed report NO_POSITION and get no extra offset.
            val itemPosition = parent.getChildAdapterPosition(view)

            if (itemPosition == RecyclerView.NO_POSITION) {
                return
            }

            val itemsCount = state.itemCount
            // Only the last adapter position, judged by state.itemCount, gets the extra space.
            val isLastItem = itemsCount > 0 && itemPosition == itemsCount - 1
            if (isLastItem) {

                // Offsets are requested before the row is laid out, so the row is measured here at
                // the parent's exact width with an unbounded height to learn its real height.
                val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
                view.measure(
                    ViewGroup.getChildMeasureSpec(
                        widthSpec,
                        0,
                        view.layoutParams.width
                    ),
                    ViewGroup.getChildMeasureSpec(
                        heightSpec,
                        0,
                        view.layoutParams.height
                    )
                )

                // The row is laid out at the origin so that view.height holds the measured height.
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
                val viewSize = view.height
                // For example, a 1000px parent, a 200px row and a density of 2 give 39dp = 78px,
                // so the offset is 1000 - 200 - 78 = 722px.
                val bottomOffset = parent.height - viewSize - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    39f,
                    view.context.resources.displayMetrics
                ).toInt()
                // A row taller than the parent height minus 39dp gives an offset of zero or less,
                // and then nothing is added.
                if (bottomOffset > 0) {
                    outRect.bottom += bottomOffset
                }
            }
        }
    }
}
