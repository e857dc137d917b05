package ui.scroll;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import app.model.GeoFix;
import app.model.LatLng;

import app.card.GeoUtils;

import ui.anim.Animation;

/**
 * View base class that animates its position with a
 * {@link FlingAnimator}.
 */
public class FlingView extends ScrollViewBase {

    /**
     * The state machine that processes location updates and
     * drives the animation.
     * A null value indicates that animations are disabled.
     */
    public FlingAnimator animator;

    public FlingView(String id, GeoFix loc) {
        this(id, GeoUtils.toPoint(loc), 0);
    }

    public FlingView(String id) {
        this(id, (LatLng) null, 0);
    }

    public FlingView(String id, LatLng center, int mode) {
        super(id, center);
        // Only an animator set during the super constructor could be cancelled here.
        if (animator != null)
            animator.cancel();
        // createAnimator is overridable and runs before subclass fields are assigned, so overrides
        // must not rely on them.
        animator = createAnimator();
    }

    @Override
    public final void cancelAnimation() {
        super.cancelAnimation();
        if (animator != null) {
            animator.cancel();
            // A null animator disables animation until attachListener creates a new one.
            animator = null;
        }
    }

    @NonNull
    public FlingAnimator createAnimator() {
        return new FlingAnimator(center);
    }

    @Override
    public final void applyState(GeoFix state) {
        if (state != null && animator != null) {
            GeoFix fix = state.copy();
            //While following, only the target moves; otherwise a new fling starts
            if (animator.following)
                animator.updateTarget(fix);
            else
                animator.restart(fix);
        }
        // A null state clears center and resets bearing and speed to 0.
        center = state != null ? GeoUtils.toPoint(state) : null;
        setBearing(state != null ? state.bearing : 0);
        setSpeed(state != null ? state.speed : 0);
    }

    @CallSuper
    @Override
    public final void attachListener(Animation a) {
        super.attachListener(a);
        if (animator != null)
            animator.cancel();
        // Each attach builds a fresh animator bound to the new animation; the old one is cancelled
        // first so its value animator stops.
        animator = createAnimator();
        animator.attachAnimation(a);
    }
}
