package com.lanviren.taxi.newdriver.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * A slide-to-act control: a track in [setColor] with its text and a round thumb in [setContentColor]. The thumb
 * follows the finger along the track; let go near the end, the slide is the control's click, anywhere else the
 * thumb goes back. A new text is a new action: the thumb goes back to its start.
 */
class SlideToActionView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var text = ""
        private set

    /** How far the thumb is from its start, in px. */
    var offset = 0f
        private set
    private var grabbedAt = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val contentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    }

    fun setText(text: String) {
        if (text != this.text) offset = 0f
        this.text = text
        invalidate()
    }

    fun setColor(color: Int) {
        trackPaint.color = color
        invalidate()
    }

    fun setContentColor(color: Int) {
        contentPaint.color = color
        invalidate()
    }

    /** The thumb goes back to its start. */
    fun reset() {
        offset = 0f
        invalidate()
    }

    private fun maxOffset() = (width - height).coerceAtLeast(0).toFloat()

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, trackPaint)
        canvas.drawText(text, width / 2f, radius - (contentPaint.descent() + contentPaint.ascent()) / 2, contentPaint)
        canvas.drawCircle(offset + radius, radius, radius * THUMB_SIZE, contentPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Only the thumb is grabbed.
                if (event.x > offset + height) return false
                grabbedAt = event.x - offset
            }
            MotionEvent.ACTION_MOVE -> offset = (event.x - grabbedAt).coerceIn(0f, maxOffset())
            MotionEvent.ACTION_UP -> {
                val done = maxOffset() > 0 && offset >= maxOffset() * DONE_AT
                offset = if (done) maxOffset() else 0f
                if (done) performClick()
            }
            MotionEvent.ACTION_CANCEL -> offset = 0f
        }
        invalidate()
        return true
    }

    companion object {
        /** The share of the track the thumb must pass for a slide. */
        const val DONE_AT = 0.9f
        const val THUMB_SIZE = 0.8f
    }
}
