package bh

import android.app.Activity
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import java.util.function.Consumer

/** A field the driver types into; what the driver types goes to [valueListener], what the presenter sets does not. */
open class EditTextBinding(view: EditText) : BoundViewBinding<EditText>(view) {
    constructor(activity: Activity, id: Int) : this(activity.findViewById<EditText>(id))

    @JvmField
    var valueListener: Consumer<String>? = null
    private var setting = false

    init {
        view.doAfterTextChanged { if (!setting) valueListener?.accept(it.toString()) }
    }

    fun getValue(): String = view.text.toString()

    fun setValue(text: String) {
        setting = true
        view.setText(text)
        setting = false
    }

    /** What the field says while empty. */
    fun setSecondaryValue(text: String?) {
        view.hint = text
    }

    fun setEnabled(enabled: Boolean) {
        view.isEnabled = enabled
    }

    /** The field empties and takes the focus. */
    fun reset() {
        setValue("")
        view.requestFocus()
    }
}
