package bh

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import le.TextStyle

/** A text whose style follows its kind, as [getStyleRes] gives it; 0 leaves the style as it is. */
abstract class StyledTextRef<T : View>(view: T) : TextFieldBinding<T>(view) {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    /** The view [id] inside [parent], a list row. */
    @Suppress("UNCHECKED_CAST")
    constructor(parent: View, id: Int) : this(parent.findViewById<View>(id) as T)

    abstract fun getStyleRes(style: TextStyle.TextStyleKind): Int

    override fun setStyle(kind: TextStyle.TextStyleKind) {
        val style = getStyleRes(kind)
        if (style != 0) TextViewCompat.setTextAppearance(view as TextView, style)
    }
}
