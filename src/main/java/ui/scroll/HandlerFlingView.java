package ui.scroll;

import app.model.GeoFix;

import app.handler.Handler;

import app.card.GeoUtils;

/**
 * FlingView whose animator queues location updates and
 * schedules its follow-up work on a {@link Handler}.
 */
public final class HandlerFlingView extends FlingView {
    public final Handler handler;

    public HandlerFlingView(String id, GeoFix loc, Handler handler) {
        // The super constructor already calls createAnimator while handler is still null, so that
        // first animator gets a null handler.
        super(id, GeoUtils.toPoint(loc), 0);
        this.handler = handler;
    }

    @Override
    public final FlingAnimator createAnimator() {
        // Only attachListener creates an animator that holds the handler.
        return new QueuedFlingAnimator(handler, center);
    }
}
