/*
 * Horizontal progress bar that fills from zero to full over the time left on a countdown.
 * runTimeline replaces any running animator with one whose range and duration come from the
 * remaining milliseconds, and hands progress updates to a TimeLineUpdateListener that also gets
 * the total time. The animator is cancelled and its listeners removed when the view leaves the
 * window.
 */
package com.lanviren.taxi.newdriver.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lanviren.taxi.driver.pinktaxiegypt.R;

import dm.TimeLineUpdateListener;

import androidx.core.content.res.ResourcesCompat;

public class TimeLine extends ProgressBar {
    public static final int INITIAL_PROGRESS = 0;
    /**
     * Null until the first runTimeline call; both runTimeline and onDetachedFromWindow check for
     * that.
     */
    public ValueAnimator animator;
    public long startTime;

    public TimeLine(final Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);

        // Uses the default timeline drawable when no progressDrawable attribute is set
        int[] attributes = new int[]{android.R.attr.progressDrawable};
        // A progressDrawable given in XML wins; the bundled timeline drawable is used only when
        // none is set.
        TypedArray a = getContext().obtainStyledAttributes(attrs, attributes);
        Drawable d = a.getDrawable(0);
        a.recycle();

        if (d == null) {
            d = ResourcesCompat.getDrawable(getResources(), R.drawable.timeline_progress_default, null);
        }
        setProgressDrawable(d);
    }

    public final void runTimeline(long timeLeftInMillis, long totalTimeMillis) {
        // Stops the previous animation first so two animators never drive the same bar.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        // The max is the remaining milliseconds, so with 30000 ms left the animator runs from 0 to
        // 30000 over 30 seconds, one progress unit per millisecond.
        setMax((int) timeLeftInMillis);
        animator = ValueAnimator.ofInt(0, getMax());
        startTime = System.currentTimeMillis();
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(new TimeLineUpdateListener(this, timeLeftInMillis, totalTimeMillis));
        animator.setIntValues(0, getMax());
        animator.setDuration(timeLeftInMillis);

        animator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        super.onDetachedFromWindow();
    }
}
