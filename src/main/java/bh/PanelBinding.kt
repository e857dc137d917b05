package bh

import android.app.Activity
import android.view.View
import le.SheetView

/**
 * A panel that slides to [shownY] when shown and to [hiddenY] when hidden, over [duration] ms, then calls
 * [onShown] or [onHidden] and the sheet callback.
 */
open class PanelBinding<T : View>(view: T, var portrait: Boolean, val duration: Long) : BoundViewBinding<T>(view), SheetView {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int, duration: Long) : this(activity.findViewById<View>(id) as T, true, duration)

    private var callback: SheetView.SheetCallback? = null

    override fun setVisible(visible: Boolean) {
        if (visible) view.visibility = View.VISIBLE
        view.animate().y(if (visible) shownY() else hiddenY()).setDuration(duration)
            .withEndAction { if (visible) onShown() else onHidden() }.start()
    }

    open fun onShown() {
        callback?.onSheetChanged(true)
    }

    open fun onHidden() {
        callback?.onSheetChanged(false)
    }

    open fun shownY(): Float = view.top.toFloat()

    open fun hiddenY(): Float = view.bottom.toFloat()

    override fun setSheetCallback(callback: SheetView.SheetCallback?) {
        this.callback = callback
    }
}
