package bh

import android.app.Activity
import android.view.View
import android.widget.TextView
import le.VisibleItem

/** A text view whose text the presenter sets. */
open class TextFieldBinding<T : View>(view: T) : BoundViewBinding<T>(view), VisibleItem {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    /** The view [id] inside [parent], a list row. */
    @Suppress("UNCHECKED_CAST")
    constructor(parent: View, id: Int) : this(parent.findViewById<View>(id) as T)

    override fun setValue(text: String) {
        (view as TextView).text = text
    }
}
