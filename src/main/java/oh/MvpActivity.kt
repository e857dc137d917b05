package oh

import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityModel
import ij.ActivityPresenter

/** A screen with a map: its layout holds the map fragment under R.id.map_fragment. */
abstract class MvpActivity<P : ActivityPresenter, M : ActivityModel, H> : BaseScreenActivity<P, M, H>() {
    fun createMapPresenter(): MapPresenter =
        (supportFragmentManager.findFragmentById(R.id.map_fragment) as BaseMapFragment).mapPresenter
}
