/*
 * Calls action only for the keyboard's Done action and reports it handled; any other action
 * returns false, so the text view's default handling runs.
 */
package keyboard

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/** Runs [action] when the keyboard's Done is pressed. */
class DoneEditorActionListener(private val action: Runnable) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        action.run()
        return true
    }
}
