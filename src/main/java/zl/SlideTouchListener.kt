package zl

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.lanviren.taxi.newdriver.widget.SlideToActionView

/** Touches on a view that act on [slider], by kind. */
class SlideTouchListener(private val kind: Int, private val slider: SlideToActionView) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = when (kind) {
        // The touch expander: a touch around the slider acts on it at the same place along it.
        0 -> {
            val moved = MotionEvent.obtain(event)
            moved.offsetLocation((v.left - slider.left).toFloat(), (v.top - slider.top).toFloat())
            slider.onTouchEvent(moved).also { moved.recycle() }
        }
        else -> throw IllegalArgumentException("no slide touch listener of kind $kind")
    }
}
