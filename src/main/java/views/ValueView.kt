package views

import android.view.View
import java.util.function.Consumer

/** A view that shows a value of type [T]. */
interface ValueView<T> {
    fun setVisible(visible: Boolean)
    fun setEnabled(enabled: Boolean)
    fun setContentDescription(contentDescription: String)
    fun setOnClickAction(onClickAction: Consumer<View>)
    fun setValue(value: T)
}
