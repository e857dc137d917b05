package mapcontrols

import bh.RepeatButtonBinding
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity

/** A zoom button's press, by kind. */
class ZoomInCallback(private val kind: Int, private val screen: DriverOnTheWayActivity) : RepeatButtonBinding.PressCallback {
    override fun onPress(pressed: Boolean) {
        when (kind) {
            // Zoom in: letting go stops the repeated zoom.
            4 -> if (!pressed) screen.handler?.removeCallbacks(screen.zoomInRunnable)
            else -> throw IllegalArgumentException("no zoom callback of kind $kind")
        }
    }
}
