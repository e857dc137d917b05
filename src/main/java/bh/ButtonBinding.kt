package bh

import android.app.Activity
import android.view.View
import android.widget.TextView
import le.ValueView
import yg.OnClickWrapper

/** A button: the presenter sets its text and hears its taps. */
open class ButtonBinding<T : View>(view: T) : BoundViewBinding<T>(view), ValueView {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    /** The view [id] inside [parent], a list row. */
    @Suppress("UNCHECKED_CAST")
    constructor(parent: View, id: Int) : this(parent.findViewById<View>(id) as T)

    override fun setValue(text: String) {
        (view as TextView).text = text
    }

    override fun setListener(listener: Runnable) {
        view.setOnClickListener(OnClickWrapper { listener.run() })
    }

    /** What the control does when the driver is done with it: for a button, its tap. */
    open fun setDoneAction(action: Runnable) = setListener(action)
}
