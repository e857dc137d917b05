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

    /** Space the map leaves free at its edges, in px. */
    var padding = listOf(0, 0, 0, 0)
        private set

    fun animateCamera(update: CameraUpdate) {
        cameraPosition = update.move(cameraPosition)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = listOf(left, top, right, bottom)
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(options.position, markers).also { markers += it }

    fun addTileOverlay(options: TileOverlayOptions): TileOverlay = TileOverlay(tileOverlays).also { tileOverlays += it }
}

class CameraUpdate internal constructor(val move: (CameraPosition) -> CameraPosition)

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate { CameraPosition(target, zoom) }

    @JvmStatic
    fun zoomIn() = CameraUpdate { it.copy(zoom = it.zoom + 1) }

    @JvmStatic
    fun zoomOut() = CameraUpdate { it.copy(zoom = it.zoom - 1) }
}

/** The map's view: a plain, empty view holding the map. */
class MapView(context: Context) : View(context) {
    private val map = GoogleMap()

    fun getMapAsync(callback: OnMapReadyCallback) = callback.onMapReady(map)
}

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}
