package wh

import android.view.View

object AnimationUtils {
    /** Fades [view] in or out over [duration] ms while the screen is [started]; otherwise sets it at once. */
    @JvmStatic
    fun animateVisibility(view: View, visible: Boolean, started: Boolean, duration: Int) {
        if (!started) {
            view.alpha = 1f
            view.visibility = if (visible) View.VISIBLE else View.GONE
            return
        }
        if (visible && view.visibility != View.VISIBLE) view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(if (visible) 1f else 0f).setDuration(duration.toLong())
            .withEndAction { if (!visible) view.visibility = View.GONE }.start()
    }
}
