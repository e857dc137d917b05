package bh

import android.app.Activity
import android.view.View
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** An icon of a screen. */
open class IconBinding<T : View>(view: T) : BoundViewBinding<T>(view) {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    /** The screen's icon, R.id.icon. */
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity) : this(activity.findViewById<View>(R.id.icon) as T)

    /** The icon's value: what it says to accessibility services. */
    open fun setValue(text: String) {
        view.contentDescription = text
    }

    /** The view [id] inside [parent], a list row. */
    @Suppress("UNCHECKED_CAST")
    constructor(parent: View, id: Int) : this(parent.findViewById<View>(id) as T)
}
