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
     * When disabled, locations are dropped, not queued. While paused, they accumulate in
     * pendingLocations.
     */
    public final void sendLocations(ArrayList<GeoFix> arrayList) {
        if (!this.enabled) {
            return;
        }
        if (Lists.isNotEmpty(arrayList)) {
            // The batch gets its own copy, so clearing the caller's list afterwards, as
            // LocationTask does with pendingLocations, leaves the batch intact.
            ArrayList<GeoFix> locationHelpers = new ArrayList<>(arrayList);
            if (!locationHelpers.isEmpty()) {
                if (!this.paused) {
                    this.logger.logFormat(LogLevel.TRACE, null, "Send locations. size = {}", new Object[]{Integer.valueOf(locationHelpers.size())});
                    LocationBatchRequest locationBatchRequest = new LocationBatchRequest();
                    locationBatchRequest.locations = locationHelpers;
                    this.locationService.sendBatch(locationBatchRequest);
                    return;
                }
                // While paused, locations are kept until sending resumes
                ArrayList<GeoFix> arrayList2 = this.pendingLocations;
                if (arrayList2 == null) {
                    this.pendingLocations = new ArrayList<>(locationHelpers);
                } else {
                    arrayList2.addAll(locationHelpers);
                }
            }
        }
    }
}
