/*
 * Draws a 1 px divider at the bottom edge of each attached row except the last attached child, in
 * the technical_9 colour, shifted right by inset.
 */
package mg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** A 1 px line under each row but the last, starting [inset] px in. */
class ItemDivider(context: Context) : RecyclerView.ItemDecoration() {
    var inset = 0
    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.technical_9) }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // childCount - 1 skips the last visible child; with zero or one rows, nothing is drawn.
        for (i in 0 until parent.childCount - 1) {
            val row = parent.getChildAt(i)
            // The left edge moves right by inset, and the rectangle spans from row.bottom to
            // row.bottom + 1.
            canvas.drawRect((row.left + inset).toFloat(), row.bottom.toFloat(), row.right.toFloat(), row.bottom + 1f, paint)
        }
    }
}
