package zl

import android.view.View

/** What a view does once it is laid out, just before its next draw, by kind. */
class PreDrawViewAction(private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            // A touch expander comes over its slider (0) or both sliders (1), so the touches around them reach it.
            0, 1 -> view.bringToFront()
            else -> throw IllegalArgumentException("no pre-draw action of kind $kind")
        }
    }
}
