package keyboard

import android.view.KeyEvent
import android.view.View

/** Runs [action] when a hardware Enter key is released; the key does nothing else. */
class DoneKeyListener(private val action: Runnable) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false
        if (event.action == KeyEvent.ACTION_UP) action.run()
        return true
    }
}
