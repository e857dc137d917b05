package bh

import android.app.Activity
import android.view.View
import android.widget.TextView

/** A text view whose text the presenter sets. */
open class TextFieldBinding<T : View>(view: T) : BoundViewBinding<T>(view) {
    @Suppress("UNCHECKED_CAST")
    constructor(activity: Activity, id: Int) : this(activity.findViewById<View>(id) as T)

    open fun setValue(text: String) {
        (view as TextView).text = text
    }
}
