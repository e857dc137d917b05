package zl

import android.view.View

/** What a view does once it is laid out, just before its next draw, by kind. */
class PreDrawViewAction(private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            // A slider's touch expander comes over the slider, so the touches around it reach the expander.
            0, 1 -> view.bringToFront()
            else -> throw IllegalArgumentException("no pre-draw action of kind $kind")
        }
    }
}
