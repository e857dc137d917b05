package am

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/** A multi-line field inside a scrolling screen scrolls its own text while touched. */
class EditTouchListener(private val edit: EditText) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val touching = event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL
        edit.parent?.requestDisallowInterceptTouchEvent(touching)
        return false
    }
}
