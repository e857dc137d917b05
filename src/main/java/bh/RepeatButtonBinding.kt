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

    /** Runs once at each press; it repeats itself while the button is held, until [pressCallback] stops it. */
    var repeatAction: Runnable? = null

    /** Told when the button is pressed and released. */
    var pressCallback: PressCallback? = null

    fun interface PressCallback {
        fun onPress(pressed: Boolean)
    }

    init {
        @SuppressLint("ClickableViewAccessibility")
        view.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    view.isPressed = true
                    action?.let {
                        it.run()
                        view.postDelayed(repeat, FIRST_REPEAT_MS)
                    }
                    repeatAction?.run()
                    pressCallback?.onPress(true)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    view.isPressed = false
                    view.removeCallbacks(repeat)
                    pressCallback?.onPress(false)
                }
            }
            true
        }
    }

    fun setListener(listener: Runnable) {
        action = listener
    }

    companion object {
        const val FIRST_REPEAT_MS = 400L
        const val REPEAT_MS = 100L
    }
}
