/*
 * Leaves a blank gap of dividerHeight px below every row of a RecyclerView; nothing is drawn in
 * the gap.
 */
package dividers

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A gap of [dividerHeight] px below each row. */
class ManuallySetDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Read on each layout pass; 0 means no gap.
     */
    var dividerHeight = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }
}
