package actions

import android.view.KeyEvent
import android.widget.TextView
import wh.ActivityLayouts

/** The keyboard's action on a row's text field: the driver is done with it, so the keyboard goes and the field lets go of the focus. */
class EditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        ActivityLayouts.hideKeyboard(v.context, v)
        v.clearFocus()
        return true
    }
}
