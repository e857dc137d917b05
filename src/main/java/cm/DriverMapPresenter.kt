/*
 * Draws a MapState on a GoogleMap and reads the device's last GPS fix. Each show sets traffic,
 * keeps at most one heatmap overlay, replaces all markers with the drivers and points, and moves
 * the camera to the first point. The overlay and the markers are kept between calls so that the
 * next show can remove them.
 */
package cm

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.Marker
import di.MapModel.MapState
import oh.MapPresenter

/** The driver's map: traffic, the demand heatmap, the nearby drivers and a job's addresses, and the driver's own place. */
class DriverMapPresenter(private val context: Context) : MapPresenter() {
    private var heatmap: TileOverlay? = null
    private val markers = mutableListOf<Marker>()

    override fun show(map: GoogleMap, state: MapState) {
        map.isTrafficEnabled = state.traffic
        if (state.heatmap && heatmap == null) heatmap = map.addTileOverlay(TileOverlayOptions())
        // When the heatmap is off, an existing overlay is removed and the field reset to null, so
        // turning it on again adds a new one.
        if (!state.heatmap) heatmap = heatmap?.run { remove(); null }
        markers.forEach { it.remove() }
        markers.clear()
        (state.drivers.orEmpty() + state.points).forEach { markers += map.addMarker(MarkerOptions().position(it)) }
        state.points.firstOrNull()?.let { map.animateCamera(CameraUpdateFactory.newLatLngZoom(it, MY_LOCATION_ZOOM)) }
    }

    override fun myLocation(): LatLng? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Without location permission this call throws; runCatching turns that into null, as it
        // does a missing fix.
        val location = runCatching { manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) }.getOrNull()
        return location?.let { LatLng(it.latitude, it.longitude) }
    }
}
