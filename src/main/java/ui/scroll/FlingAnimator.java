package ui.scroll;

import androidx.annotation.NonNull;

import app.model.GeoFix;
import app.model.LatLng;

import app.card.GeoUtils;

import ui.anim.Animation;

import ui.listeners.FrameListener;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * A state machine that interpolates positions between
 * successive location fixes along a cubic spline.
 */
public class FlingAnimator {
    /**
     * Default animation duration, in milliseconds
     */
    private static final int ANIMATION_DURATION = 1000;

    public Animation animation;

    public LatLng origin;
    public LatLng startPoint;

    public GeoFix lastEvent;

    /**
     * Spline that describes how the position travels from A to B:
     * p(t) = distance * (startSlope * (t³ - 2t² + t) + (3t² - 2t³) + endSlope * (t³ - t²))
     * where 'startSlope' and 'endSlope' describe the slope at A and B respectively.
     */
    public final Curve curve = new Curve();

    /**
     * The distance between the start and end coordinate
     */
    public float distance;
    /**
     * The bearing from the start point towards the target
     */
    public float startVelocity;

    /**
     * Current animation state. This value is between 0 and 1.
     * 0 means that we are at start position A and 1 means that
     * we are at state B, and anything between is an
     * interpolated state.
     */
    public float progress;

    /**
     * Whether a fling animation has been started
     */
    public boolean running = false;

    /**
     * Whether the next fix only updates the target
     * instead of starting a new fling
     */
    public boolean following = true;

    public FlingAnimator(@NonNull LatLng origin) {
        this.origin = origin;
    }

    public final void attachAnimation(Animation a) {
        Animation current = animation;
        if (current != null) {
            ValueAnimator valueAnimator = (ValueAnimator) current.animator;
            if (valueAnimator != null) {
                // Update listeners are removed before cancel, so the cancelled animator sends no
                // further frames here.
                valueAnimator.removeAllUpdateListeners();
                ((ValueAnimator) current.animator).cancel();
                current.animator = null;
            }
        }
        this.animation = a;
        if (a != null) {
            a.owner = this;
            a.attachListener(origin);
        }
        // Any attach, including null, returns to following mode.
        following = true;
    }

    public void restart(GeoFix event) {
        running = false;
        // lastEvent must be non-null here; since following starts true, the first fix goes through
        // updateTarget, which sets lastEvent.
        lastEvent.time = 0;
        startFling(event);
    }

    public void updateTarget(GeoFix state) {
        //Let the animation keep going, but update the end-course
        following = false;
        lastEvent = state;
        // The next fling starts from this point.
        origin = GeoUtils.toPoint(state);
        if (animation != null)
            animation.attachListener(origin);
    }

    public void startFling(GeoFix event) {
        Animation current = animation;
        if (current != null) {
            ValueAnimator valueAnimator = (ValueAnimator) current.animator;
            if (valueAnimator != null) {
                valueAnimator.removeAllUpdateListeners();
                ((ValueAnimator) current.animator).cancel();
                current.animator = null;
            }
        }

        // startPoint is a separate copy, so later changes to origin do not shift the running
        // spline.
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

        running = true;
        startAnimator();
        lastEvent = event;
    }

    public void cancel() {
        attachAnimation(null);
    }

    /**
     * Subclasses override this to size each segment; startAnimator reads it once per segment.
     */
    public long getDuration() {
        return ANIMATION_DURATION;
    }

    public final void startAnimator() {
        //Start animation
        progress = 0;
        // Without an attached animation only progress is reset and nothing moves.
        Animation current = animation;
        if (current != null) {
            long duration = getDuration();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            current.animator = valueAnimator;
            // Linear timing: the spline shapes the motion while progress runs from 0 to 1 over
            // getDuration() ms.
            valueAnimator.setInterpolator(new LinearInterpolator());
            ((ValueAnimator) current.animator).setDuration(duration);
            ((ValueAnimator) current.animator).addUpdateListener(new FrameListener(current, 3));
            ((ValueAnimator) current.animator).start();
        }
    }

    /**
     * Receives the current animation progress, between 0 and 1.
     *
     * @param t current time progress
     */
    public void setProgress(float t) {
        progress = t;
    }

    /**
     * Evaluates the spline along startVelocity from startPoint. At t = 1 the result is the full
     * distance whatever the slopes; with both slopes 0 and t = 0.5, 0.75 - 0.25 gives half the
     * distance.
     */
    public final LatLng interpolatePosition(float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        float dist = ((t3 - t2) * curve.endSlope
                + (3.0F * t2 + -2.0F * t3 + (t3 - 2.0F * t2 + t) * curve.startSlope)) * distance;
        return GeoUtils.destinationPoint(startPoint, startVelocity, dist);
    }

}
