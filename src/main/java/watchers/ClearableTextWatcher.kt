package watchers

import com.lanviren.taxi.driver.widget.ClearableEditText
import listener.SimpleTextWatcher

/** Shows [field]'s clear icon while it has focus and holds text. */
class ClearableTextWatcher(private val field: ClearableEditText) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (field.isFocused) field.setClearIconVisible(s.isNotEmpty())
    }
}
