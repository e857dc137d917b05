package bh

import android.app.Activity
import android.view.View
import le.ContainerView
import le.TextStyle

/** A view of a screen, bound by its id. */
open class BoundViewBinding<T : View>(@JvmField val view: T) : ContainerView, TextStyle {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    /** The view [id] inside [parent], a list row. */
    @Suppress("UNCHECKED_CAST")
    constructor(parent: View, id: Int) : this(parent.findViewById<View>(id) as T)

    /** A plain view has no text style: the bindings of texts give it one. */
    override fun setStyle(kind: TextStyle.TextStyleKind) {}

    fun setOnClickListener(listener: View.OnClickListener?) = view.setOnClickListener(listener)

    override fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
