package mapactions

import bh.RepeatButtonBinding
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity

/** A zoom button's press, by kind. */
class ZoomOutCallback(private val kind: Int, private val screen: DriverOnTheWayActivity) : RepeatButtonBinding.PressCallback {
    override fun onPress(pressed: Boolean) {
        when (kind) {
            // Zoom out: letting go stops the repeated zoom.
            13 -> if (!pressed) screen.handler?.removeCallbacks(screen.zoomOutRunnable)
            else -> throw IllegalArgumentException("no zoom callback of kind $kind")
        }
    }
}
