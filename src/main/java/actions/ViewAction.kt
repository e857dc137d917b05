package actions

import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup

/** What happens to a view and its holder, by kind. */
class ViewAction(private val kind: Int, private val view: View, private val holder: View) : Runnable {
    override fun run() {
        when (kind) {
            // The navigate label folds away, leaving its button.
            18 -> {
                TransitionManager.beginDelayedTransition(holder.parent as ViewGroup)
                view.visibility = View.GONE
            }
            else -> throw IllegalArgumentException("no view action of kind $kind")
        }
    }
}
