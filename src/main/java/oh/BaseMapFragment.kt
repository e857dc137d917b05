/*
 * Creates a MapView and requests its map asynchronously; when the map arrives, it goes to the
 * lazily made presenter through onMapReady. Screens reach the map and push states through this
 * fragment to that presenter, which keeps the latest state until the map is ready.
 */
package oh

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import di.MapModel.MapState

/** The base map fragment: it shows the map and hands it to the presenter that [createMapPresenter] makes. */
abstract class BaseMapFragment : Fragment() {
    /**
     * Lazy, so a subclass's createMapPresenter runs on first use rather than during construction.
     */
    val mapPresenter: MapPresenter by lazy { createMapPresenter() }

    /**
     * Null until the map is ready.
     */
    val map: GoogleMap? get() = mapPresenter.map

    abstract fun createMapPresenter(): MapPresenter

    fun getHostContext(): Context = requireContext()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(inflater.context).apply { getMapAsync(mapPresenter::onMapReady) }

    fun setMyLocationButton(button: ImageView) {
        button.setOnClickListener { mapPresenter.showMyLocation() }
    }

    fun applyMapState(state: MapState) = mapPresenter.applyMapState(state)
}
