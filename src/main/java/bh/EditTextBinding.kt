package bh

import android.app.Activity
import android.widget.EditText

/** A field the driver types into. */
open class EditTextBinding(view: EditText) : BoundViewBinding<EditText>(view) {
    constructor(activity: Activity, id: Int) : this(activity.findViewById<EditText>(id))

    fun getValue(): String = view.text.toString()

    fun setValue(text: String) = view.setText(text)
}
