/*
 * A task run against a LocationSender: variant 0 resumes sending, and any other variant posts the
 * most recent location as a single message.
 */
package app.location;

import app.messaging.MessageSink;
import app.messaging.SendMessage;

import app.model.GeoFix;
import app.model.LocationPayload;

import app.tasks.Task2;

import app.logging.LogLevel;

import java.util.ArrayList;

public final class LocationTask implements Task2 {
    public final int variant;
    public final LocationSender sender;

    public LocationTask(LocationSender locationSender, int variant) {
        this.variant = variant;
        this.sender = locationSender;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        LocationSender locationSender = this.sender;
        switch (variant) {
            case 0:
                // Unpausing before the call makes sendLocations send the pending list instead of
                // queuing it again. The list is then cleared, so if the sender is disabled the
                // pending fixes are dropped.
                locationSender.paused = false;
                locationSender.sendLocations(locationSender.pendingLocations);
                ArrayList<GeoFix> list = locationSender.pendingLocations;
                if (list != null) {
                    list.clear();
                    return;
                }
                return;
            default:
                // The fallback location is used only when no last location exists, and nothing is
                // sent unless the service reports a connection.
                GeoFix geoFix = locationSender.lastLocation;
                if (geoFix == null) {
                    geoFix = locationSender.fallbackLocation;
                }
                if (geoFix != null) {
                    locationSender.logger.log(LogLevel.TRACE, null, "Post location");
                    MessageSink sink = locationSender.locationService;
                    LocationPayload payload = new LocationPayload(geoFix);
                    if (sink.isConnected()) {
                        sink.send(new SendMessage(payload));
                    }
                }
                return;
        }
    }
}
