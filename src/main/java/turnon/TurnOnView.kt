package turnon

import bh.ButtonBinding
import bh.TextFieldBinding
import com.lanviren.taxi.newdriver.view.IconPresenter

/** The prompt to turn something on, as its presenter sees it. */
interface TurnOnView {
    fun getPositiveButton(): ButtonBinding<*>
    fun getTitlePresenter(): TextFieldBinding<*>
    fun getMessagePresenter(): TextFieldBinding<*>
    fun getIconPresenter(): IconPresenter
    fun getNegativeButton(): ButtonBinding<*>
}
