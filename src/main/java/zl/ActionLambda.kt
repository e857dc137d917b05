package zl

import android.view.View

/** What a view does once it is laid out, just before its next draw, by kind. */
class ActionLambda(private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
            // The sliders' touch expander comes over them, so the touches around them reach it.
            1 -> view.bringToFront()
            else -> throw IllegalArgumentException("no pre-draw action of kind $kind")
        }
    }
}
