// Stand-in for the Google map's model classes (play-services-maps): see GoogleMap.kt.
package com.google.android.gms.maps.model

/**
 * Keeps coordinates as given, unlike the library's LatLng, which clamps latitude and wraps
 * longitude.
 */
data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

data class CameraPosition(@JvmField val target: LatLng, @JvmField val zoom: Float)

class MarkerOptions {
    var position = LatLng(0.0, 0.0)
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
}

class Marker internal constructor(val position: LatLng, private val owner: MutableList<Marker>) {
    fun remove() {
        owner.remove(this)
    }
}

class TileOverlayOptions

class TileOverlay internal constructor(private val owner: MutableList<TileOverlay>) {
    fun remove() {
        owner.remove(this)
    }
}
