package ui

import android.view.View

/** Hides [view], taking no space. */
class HideViewAction(private val view: View) : Runnable {
    override fun run() {
        view.visibility = View.GONE
    }
}
