package ob

import android.os.SystemClock
import ij.ActivityPresenter
import java.util.function.Consumer

/** What a screen's touches tell its presenter, by kind. */
class ActivityTouchAction(private val kind: Int) : Consumer<ActivityPresenter> {
    override fun accept(presenter: ActivityPresenter) {
        when (kind) {
            // The driver touched the scheduled job's screen.
            7 -> presenter.lastTouchAt = SystemClock.uptimeMillis()
            else -> throw IllegalArgumentException("no touch action of kind $kind")
        }
    }
}
