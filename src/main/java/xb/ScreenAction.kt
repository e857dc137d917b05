package xb

import android.os.SystemClock
import ij.ActivityPresenter
import java.util.function.Consumer

/** What a screen tells its presenter, by kind. */
class ScreenAction(private val kind: Int) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        when (kind) {
            // The driver touched the screen.
            5 -> presenter.lastTouchAt = SystemClock.uptimeMillis()
            else -> throw IllegalArgumentException("no screen action of kind $kind")
        }
    }
}
