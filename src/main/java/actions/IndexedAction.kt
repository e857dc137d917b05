package actions

import android.view.View

/** What a view does when its animation ends, by kind. */
class IndexedAction(private val kind: Int, private val view: View) : Runnable {
    override fun run() {
        when (kind) {
            // The search types, faded in, stay shown.
            19 -> view.visibility = View.VISIBLE
            else -> throw IllegalArgumentException("no indexed action of kind $kind")
        }
    }
}
