/*
 * Applies a fixed time range to the timeline widget of the holder's current view when run; the
 * holder and both times are captured at construction, and the view is looked up only at run time.
 */
package ui.map;

import presenter.TimeLineHolder;

import widgets.TimeLineViewHolder;

import com.lanviren.taxi.driver.widget.TimeLine;

public final class TimeLineTask implements Runnable {

    public final TimeLineHolder view;
    public final long startTime;
    public final long endTime;

    public TimeLineTask(final TimeLineHolder view, final long startTime, final long endTime) {
        this.view = view;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        ((TimeLine) ((TimeLineViewHolder) view.view).timeLine).setTimeRange(startTime, endTime);
    }
}
