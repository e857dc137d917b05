package listener

import android.os.SystemClock
import android.view.View

/** Runs [action] at a tap, but not again within [WAIT_MS] of the last one, so a double tap acts once. */
class DebouncedClickListener(private val action: Runnable) : View.OnClickListener {
    private var last = -WAIT_MS

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()
        if (now - last < WAIT_MS) return
        last = now
        action.run()
    }

    companion object {
        const val WAIT_MS = 1000L
    }
}
