/*
 * Sits between a delegate location source and a single listener. Fixes arrive from the delegate
 * through onLocation. Until warmedUp is set they are only queued in warmUpBuffer; afterwards each
 * fix with a plausible elapsed time is stamped with timeOffset and forwarded. start subscribes
 * once to the scheduler's events and starts the delegate, and stop undoes both and drops queued
 * fixes.
 */
package app.location;

import checkout.Logger;

import app.clock.ElapsedSource;
import app.scheduling.Clock;
import app.handlers.EventHandler;
import app.events.EventBus;
import app.disposal.Disposables;
import app.functions.Schedulers;
import app.subscriptions.Subscription;
import app.model.GeoFix;

import java.util.LinkedList;

public final class LocationBuffer implements LocationSource, LocationListener {

    public final Logger logger = Logger.getLogger(LocationBuffer.class);

    public final LocationSource delegate;
    public final Clock scheduler;
    public final ElapsedSource elapsedSource;

    public long timeOffset;
    public boolean warmedUp;
    public final LinkedList warmUpBuffer;
    public boolean overflowLogged;
    public boolean wrongLocationReported;
    public LocationListener listener;
    public Subscription subscription;


    public LocationBuffer(LocationSource delegate, Clock scheduler, ElapsedSource elapsedSource) {
        this.delegate = delegate;
        this.scheduler = scheduler;
        this.elapsedSource = elapsedSource;
        warmUpBuffer = new LinkedList<>();
    }

    @Override
    public final void setListener(LocationListener listener) {
        // The buffer registers itself with the delegate only while a listener exists, so clearing
        // the listener also detaches it from the delegate.
        this.listener = listener;
        if (listener != null) {
            delegate.setListener(this);
        } else {
            delegate.setListener(null);
        }
    }

    @Override
    public final void start(boolean preferHighAccuracy) {
        // The null check keeps repeated start calls from subscribing twice; stop resets it so that
        // a later start subscribes again.
        if (subscription == null) {
            EventBus events = scheduler.events;
            Subscription newSubscription = new Subscription(new EventHandler(this, 17), Schedulers.defaultScheduler);
            events.subscribe(newSubscription);
            subscription = newSubscription;
        }
        delegate.start(preferHighAccuracy);
    }

    @Override
    public final void stop() {
        delegate.stop();
        warmUpBuffer.clear();
        if (subscription != null) {
            Disposables.dispose(subscription);
            subscription = null;
        }
    }

    @Override
    public final void onLocation(GeoFix geofix) {
        if (warmedUp) {
            Long elapsedNow = elapsedSource.get();
            long elapsedTime = geofix.elapsedTime;
            // A fix passes only if its elapsed time lies between zero and the current elapsed
            // value: with now at 8000, a fix at 5000 passes and one at 9000 does not.
            if (elapsedTime >= 0 && elapsedTime <= elapsedNow) {
                geofix.timestamp = timeOffset + geofix.elapsedTime;
                listener.onLocation(geofix);
            } else {
                // The first bad fix is logged as an error and later ones only as warnings.
                if (wrongLocationReported) {
                    String toString = String.valueOf(geofix);
                    logger.warn("Wrong location have been received!!!! elapsedNow = " + elapsedNow + "; " + toString);
                } else {
                    wrongLocationReported = true;
                    String toString2 = String.valueOf(geofix);
                    logger.error("Wrong location have been received!!!! elapsedNow = " + elapsedNow + "; " + toString2);
                }
            }
        } else {
            // Before warm-up only the latest 1000 locations are kept
            warmUpBuffer.add(geofix);
            // When the 1001st fix arrives, the oldest is dropped, and the overflow error is logged
            // only once.
            if (warmUpBuffer.size() > 1000) {
                warmUpBuffer.removeFirst();
                if (!overflowLogged) {
                    overflowLogged = true;
                    logger.error("WarmUpLocations Overflow.");
                }
            }
        }
    }
}
