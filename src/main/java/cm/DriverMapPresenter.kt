package cm

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.Marker
import di.MapModel.MapState
import oh.MapPresenter

/** The driver's map: traffic, the demand heatmap and the nearby drivers as layers, and the driver's own place. */
class DriverMapPresenter(private val context: Context) : MapPresenter() {
    private var heatmap: TileOverlay? = null
    private val driverMarkers = mutableListOf<Marker>()

    override fun show(map: GoogleMap, state: MapState) {
        map.isTrafficEnabled = state.traffic
        if (state.heatmap && heatmap == null) heatmap = map.addTileOverlay(TileOverlayOptions())
        if (!state.heatmap) heatmap = heatmap?.run { remove(); null }
        driverMarkers.forEach { it.remove() }
        driverMarkers.clear()
        state.drivers?.forEach { driverMarkers += map.addMarker(MarkerOptions().position(it)) }
    }

    override fun myLocation(): LatLng? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = runCatching { manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) }.getOrNull()
        return location?.let { LatLng(it.latitude, it.longitude) }
    }
}
