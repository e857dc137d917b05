package oh

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import di.MapModel.MapState

/** Shows a screen's map state on the map once the map is ready, and again at each new state. */
abstract class MapPresenter {
    var map: GoogleMap? = null
        private set
    private var state: MapState? = null

    fun onMapReady(map: GoogleMap) {
        this.map = map
        state?.let { show(map, it) }
    }

    fun applyMapState(state: MapState) {
        this.state = state
        map?.let { show(it, state) }
    }

    protected abstract fun show(map: GoogleMap, state: MapState)

    /** Where this device is, or null while that is unknown. */
    abstract fun myLocation(): LatLng?

    fun showMyLocation() {
        val location = myLocation() ?: return
        map?.animateCamera(CameraUpdateFactory.newLatLngZoom(location, MY_LOCATION_ZOOM))
    }

    companion object {
        const val MY_LOCATION_ZOOM = 15f
    }
}
