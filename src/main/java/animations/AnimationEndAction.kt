package animations

import android.view.View

/** What a view does when its animation ends, by kind. */
class AnimationEndAction(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        when (kind) {
            // The navigate label, grown, and the search types, faded in, stay shown.
            12, 19 -> view.visibility = View.VISIBLE
            else -> throw IllegalArgumentException("no animation end action of kind $kind")
        }
    }
}
