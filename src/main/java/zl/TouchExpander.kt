package zl

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.lanviren.taxi.newdriver.widget.SlideToActionView

/** A touch around the sliders acts on the one shown, at the same place along it. */
class TouchExpander(private val accept: SlideToActionView, private val start: SlideToActionView) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val slider = if (accept.visibility == View.VISIBLE) accept else start
        val moved = MotionEvent.obtain(event)
        moved.offsetLocation((v.left - slider.left).toFloat(), (v.top - slider.top).toFloat())
        return slider.onTouchEvent(moved).also { moved.recycle() }
    }
}
