package bh

import android.app.Activity
import android.view.View
import le.ContainerView

/** A view of a screen, bound by its id. */
open class BoundViewBinding<T : View>(@JvmField val view: T) : ContainerView {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    override fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
