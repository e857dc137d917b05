// Stand-in for the Google map (play-services-maps), a renderer that cannot run under Robolectric: a plain
// map that keeps the camera, layers and markers it is given, with the members the app calls.
package com.google.android.gms.maps

import android.content.Context
import android.view.View
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

class GoogleMap {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    var isTrafficEnabled = false
    val markers = mutableListOf<Marker>()
    val tileOverlays = mutableListOf<TileOverlay>()

    fun animateCamera(update: CameraUpdate) {
        cameraPosition = update.position
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position, markers).also { markers += it }

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay = TileOverlay(tileOverlays).also { tileOverlays += it }
}

class CameraUpdate internal constructor(val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate(CameraPosition(target, zoom))
}

/** The map's view: a plain, empty view holding the map. */
class MapView(context: Context) : View(context) {
    private val map = GoogleMap()

    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
