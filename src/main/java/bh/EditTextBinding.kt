package bh

import android.widget.EditText

/** A field the driver types into. */
open class EditTextBinding(view: EditText) : BoundViewBinding<EditText>(view) {
    fun getValue(): String = view.text.toString()
}
