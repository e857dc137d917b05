package bh

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.view.View

/** A button that acts once when pressed, then again every [REPEAT_MS] ms after [FIRST_REPEAT_MS] while it is held. */
open class RepeatButtonBinding<T : View>(view: T) : BoundViewBinding<T>(view) {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    private var action: Runnable? = null
    private val repeat = object : Runnable {
        override fun run() {
            action?.run()
            view.postDelayed(this, REPEAT_MS)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setListener(listener: Runnable) {
        action = listener
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    listener.run()
                    view.isPressed = true
                    view.postDelayed(repeat, FIRST_REPEAT_MS)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                    view.removeCallbacks(repeat)
                }
            }
            true
        }
    }

    companion object {
        const val FIRST_REPEAT_MS = 400L
        const val REPEAT_MS = 100L
    }
}
