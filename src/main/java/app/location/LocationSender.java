/*
 * Sends batches of location fixes to a location service and holds them in pendingLocations while
 * paused. LocationTask resumes sending and posts single fixes through the same service.
 */
package app.location;

import checkout.Logger;

import app.model.GeoFix;
import app.model.LocationBatchRequest;

import app.network.LocationService;

import app.card.Lists;

import app.logging.LogLevel;

import java.util.ArrayList;

public final class LocationSender {

    public final Logger logger = Logger.getLogger(LocationSender.class);
    public final LocationService locationService;
    public GeoFix lastLocation;
    public GeoFix fallbackLocation;
    public long lastUpdateTime;
    public ArrayList<GeoFix> pendingLocations;
    public boolean enabled = false;
    public boolean paused = false;

    public LocationSender(LocationService gpsServer) {
        this.locationService = gpsServer;
    }

    /**
     * A null or empty list, or any call while disabled, sends nothing and queues nothing.
     */
    public final void sendLocations(ArrayList<GeoFix> locations) {
        if (!this.enabled) {
            return;
        }
        if (Lists.isNotEmpty(locations)) {
            // The batch is a fresh copy, so it stays intact when the caller later clears its own
            // list, as LocationTask does with pendingLocations.
            ArrayList<GeoFix> batch = new ArrayList<>(locations);
            if (!batch.isEmpty()) {
                if (!this.paused) {
                    this.logger.logFormat(LogLevel.TRACE, null, "Send locations. size = {}", new Object[]{Integer.valueOf(batch.size())});
                    LocationBatchRequest locationBatchRequest = new LocationBatchRequest();
                    locationBatchRequest.locations = batch;
                    this.locationService.sendBatch(locationBatchRequest);
                    return;
                }
                // While paused, locations are kept until sending resumes
                if (this.pendingLocations == null) {
                    this.pendingLocations = new ArrayList<>(batch);
                } else {
                    this.pendingLocations.addAll(batch);
                }
            }
        }
    }
}
