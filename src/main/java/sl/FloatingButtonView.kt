package sl

import android.widget.TextView
import bh.TextFieldBinding

/** The floating button setting as its presenter sees it. */
interface FloatingButtonView {
    fun getSwitchHintView(): TextFieldBinding<TextView>
    fun getMessageView(): TextFieldBinding<TextView>
}
