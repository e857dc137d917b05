/*
 * A callback that receives each location fix from a location source.
 */
package app.location;

import app.model.GeoFix;

public interface LocationListener {

    void onLocation(GeoFix geofix);


}
