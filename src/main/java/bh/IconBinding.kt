package bh

import android.app.Activity
import android.view.View

/** An icon of a screen. */
open class IconBinding<T : View>(view: T) : BoundViewBinding<T>(view) {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    /** The view [id] inside [parent], a list row. */
    @Suppress("UNCHECKED_CAST")
    constructor(parent: View, id: Int) : this(parent.findViewById<View>(id) as T)
}
