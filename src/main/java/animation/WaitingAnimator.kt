/*
 * The fields are set directly, then update() stops any running animation and, while a view is set
 * and visible, starts an endless back-and-forth colour animation.
 */
package animation

import android.animation.ValueAnimator
import android.view.View

/** Cycles [view]'s background between [startColor] and [endColor] while [visible]; update() applies a change. */
class WaitingAnimator {
    var startColor = 0
    var endColor = 0
    var view: View? = null
    var visible = false
    private var animator: ValueAnimator? = null

    fun update() {
        animator?.cancel()
        animator = null
        // A null view or a hidden state leaves no animator running, since the old one was
        // cancelled first.
        val target = view ?: return
        if (!visible) return
        animator = ValueAnimator.ofArgb(startColor, endColor).apply {
            duration = CYCLE_MS
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            // The view is captured here, so a later change to view reaches the animation only
            // through update().
            addUpdateListener { target.setBackgroundColor(it.animatedValue as Int) }
            start()
        }
    }

    companion object {
        /**
         * One direction takes 600 ms, so a full reversing cycle takes 1200 ms.
         */
        const val CYCLE_MS = 600L
    }
}
