package ui.scroll;

import androidx.annotation.NonNull;

import app.model.GeoFix;
import app.model.LatLng;

import app.handler.Handler;

import app.card.GeoUtils;

import ui.anim.Animation;

import ui.tasks.ResumeTask;

import android.animation.ValueAnimator;

import java.util.LinkedList;

/**
 * This version of the FlingAnimator queues up location events
 * that arrive while an animation is playing, and lets the motion
 * coast to a stop when no further events arrive.
 * Follow-up work is scheduled on a {@link Handler}.
 */
public final class QueuedFlingAnimator extends FlingAnimator {
    /**
     * Fixes further apart than this are not chained; shorter gaps are raised to MIN_EVENT_AGE, so
     * no segment is shorter than 400 ms.
     */
    private static final int MAX_EVENT_AGE = 2500; //ms
    private static final int MIN_EVENT_AGE = 400; //ms

    /**
     * Handler used to schedule the resume task
     */
    public final Handler view;

    /**
     * Events that arrived while an animation was playing.
     * Once the current animation finishes, new animations
     * pull from this list.
     */
    public final LinkedList<GeoFix> pendingEvents = new LinkedList<>();

    /**
     * Duration of the current animation segment, in milliseconds
     */
    public long duration;

    /**
     * Current velocity along the spline
     */
    public float velocity;

    /**
     * When set, a single queued event is dispatched
     * without checking its time gap.
     */
    public boolean waitingForSettle = false;

    /**
     * Whether the current segment is a coasting segment
     * that is not driven by a queued event.
     */
    public boolean bouncing = false;
    public final ResumeTask resumeTask = new ResumeTask(this, 8);

    public QueuedFlingAnimator(@NonNull Handler view, @NonNull LatLng origin) {
        super(origin);
        this.view = view;
    }

    @Override
    public final void restart(GeoFix event) {
        if (bouncing) {
            //A coasting segment is replaced right away
        } else if (running) {
            // With progress 0.7 and duration 1000, 300 ms are still to play.
            float remaining = 1.0f - progress;
            long msRemaining = (long) (remaining * duration);

            //If the new event falls within the time window of the
            //running animation, queue it; otherwise restart.
            if (event.time - (lastEvent.time - msRemaining) <= MAX_EVENT_AGE) {
                pendingEvents.addLast(event);
                dispatchPending();
                return;
            }
        } else {

            //Try to start immediately
            pendingEvents.addLast(event);
            dispatchPending();
            return;
        }

        // A coasting segment keeps the queue and lastEvent.time, so its gap is still measured from
        // the coasting end fix.
        if (!bouncing) {
            pendingEvents.clear();
            // running is still true here, so the gap equals event.time and any event.time above
            // 2500 gives a segment of MAX_EVENT_AGE.
            lastEvent.time = 0;
        }
        startFling(event);
    }

    @Override
    public final void updateTarget(GeoFix event) {
        super.updateTarget(event);
        if (view != null) {
            view.removeCallbacks(resumeTask);
            // Removing first keeps one pending resumeTask; each target update pushes it 2500 ms
            // further out.
            view.postDelayed(resumeTask, DAMPING_WINDOW_SIZE);
        }
    }

    @Override
    public final void startFling(GeoFix event) {
        Animation current = animation;
        if (current != null) {
            ValueAnimator valueAnimator = (ValueAnimator) current.animator;
            if (valueAnimator != null) {
                valueAnimator.removeAllUpdateListeners();
                ((ValueAnimator) current.animator).cancel();
                current.animator = null;
            }
        }

        LatLng start = new LatLng();
        start.latitude = origin.latitude;
        start.longitude = origin.longitude;
        startPoint = start;

        //Distance to the new event
        float[] vec = new float[1];
        GeoUtils.distanceAndBearing(start, GeoUtils.toPoint(event), vec);
        distance = vec[0];

        //Bearing towards the new event
        float[] bearing = new float[2];
        GeoUtils.distanceAndBearing(startPoint, GeoUtils.toPoint(event), bearing);
        startVelocity = bearing[1];

        //Interval since the previous event
        long remaining = event.time - lastEvent.time;
        if (remaining < MIN_EVENT_AGE)
            remaining = MIN_EVENT_AGE;

        this.duration = remaining;

        // Only when idle: after a long pause the move takes one second instead of the whole gap.
        if (remaining > MAX_EVENT_AGE && !running) {
            /*
             * The gap to the new event is too long and nothing is
             * animating: move there within one second, starting
             * and ending with zero slope.
             */

            bouncing = true;
            this.duration = 1000;

            float obstacleTime = 1000;
            // The third argument is distance per second over the 1000 ms segment: 200 m gives 200.
            curve.set(0, 0, distance / (obstacleTime / 1000f));
        } else {
            if (running && remaining > MAX_EVENT_AGE) {
                //The gap is too long while animating: cap the duration
                this.duration = MAX_EVENT_AGE;
            }
            /*
             * Continue from the current velocity and reach the
             * new event at its average speed.
             */
            bouncing = false;
            // Starts from the velocity at the end of the previous segment; 300 m over 1500 ms
            // gives 200 per second.
            curve.set(velocity, distance / (duration / 1000f), distance / (duration / 1000f));
        }

        //Start anim
        running = true;
        startAnimator();

        // lastEvent is replaced only after the duration has been taken from the previous one.
        lastEvent = event;
    }

    @Override
    public final long getDuration() {
        return duration;
    }

    @Override
    public final void cancel() {
        if (view != null)
            view.removeCallbacks(resumeTask);
        super.cancel();
    }

    @Override
    public final void setProgress(float t) {
        progress = t;

        /* Velocity at the current progress, the derivative of the spline */

        float scale = curve.scale;

        float startSlope = curve.startSlope,
                endSlope = curve.endSlope;

        float t2 = t * t;
        float t2x3 = 3.0F * t2;
        // Derivative of the spline times curve.scale: at t = 0 it is startSlope * scale, at t = 1
        // endSlope * scale.
        velocity = ((t2x3 - 2.0F * t) * endSlope
                + ((-t2 + t) * 6.0F + (t2x3 - 4.0F * t + 1.0F) * startSlope)) * scale;

        /* At the end, continue with queued events or coast to a stop */

        if (t >= 1) {
            //Subsequent animation available
            if (pendingEvents.size() > 0) {
                startFling(pendingEvents.pollFirst());
                return;
            }
            // A finished coasting segment, or one ending at rest, stops motion and posts
            // resumeTask 2500 ms later.
            if (bouncing || velocity == 0) {
                bouncing = false;
                running = false;
                //Schedule resume task
                if (view != null) {
                    view.removeCallbacks(resumeTask);
                    view.postDelayed(resumeTask, DAMPING_WINDOW_SIZE);
                }
                return;
            }

            //No pending event: let the remaining velocity fade out
            if (velocity != 0) {
                Animation current = animation;
                if (current != null) {
                    ValueAnimator valueAnimator = (ValueAnimator) current.animator;
                    if (valueAnimator != null) {
                        valueAnimator.removeAllUpdateListeners();
                        ((ValueAnimator) current.animator).cancel();
                        current.animator = null;
                    }
                }
                bouncing = true;
                //Schedule fling curve
                if (duration < 1000) {
                    duration *= 0.5f;
                } else {
                    duration = 500;
                }
                float startSpeed = velocity * 0.5f;
                // At half speed: velocity 20 over 400 ms gives 0.4 * 10 = 4.
                this.distance = (float) duration / 1000f * startSpeed;
                LatLng start = new LatLng();
                start.latitude = origin.latitude;
                start.longitude = origin.longitude;
                this.startPoint = start;
                LatLng followEnd = interpolatePosition(1);
                // The coasting end becomes lastEvent, stamped 500 ms after the previous fix, so
                // the next real fix measures its gap from there.
                lastEvent = new GeoFix(followEnd.latitude, followEnd.longitude, lastEvent.time + 500);
                curve.set(velocity, 0, 0.5f * velocity);
                startAnimator();
            }

        }
    }

    /**
     * Delay in ms before resumeTask runs after the last target update or coasting stop.
     */
    private static final int DAMPING_WINDOW_SIZE = 2500;

    /**
     * Flush pending events to the motion profile
     * <p>
     * See {@link #setProgress(float)}
     */
    public final void dispatchPending() {
        // Only dispatches while idle; a running segment takes queued fixes itself when it ends.
        if (!running && pendingEvents.size() > 0) {
            // A lone queued fix within 2500 ms of lastEvent waits unless waitingForSettle is set:
            // lastEvent at 5000 and a fix at 6000 give 1000, so it waits.
            if (!waitingForSettle && pendingEvents.size() < 2) {
                //Get gap between current event and the one in the queue
                long interval = ((GeoFix) pendingEvents.getFirst()).time - lastEvent.time;
                if (interval < MIN_EVENT_AGE)
                    interval = MIN_EVENT_AGE;

                if (interval <= MAX_EVENT_AGE)
                    return;
            }
            //Reset resume task
            if (view != null)
                view.removeCallbacks(resumeTask);

            waitingForSettle = false;
            startFling((GeoFix) pendingEvents.pollFirst());
        }
    }
}
