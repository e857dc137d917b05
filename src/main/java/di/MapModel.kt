package di

import com.google.android.gms.maps.model.LatLng

/** What a screen asks its map to show. */
class MapModel {
    /** [points]: a job's addresses, pickup first; the camera goes to the pickup. */
    data class MapState(
        val traffic: Boolean = false,
        val heatmap: Boolean = false,
        val drivers: List<LatLng>? = null,
        val points: List<LatLng> = emptyList()
    )
}
