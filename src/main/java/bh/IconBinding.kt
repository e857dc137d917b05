package bh

import android.app.Activity
import android.view.View

/** An icon of a screen. */
open class IconBinding<T : View>(view: T) : BoundViewBinding<T>(view) {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)
}
