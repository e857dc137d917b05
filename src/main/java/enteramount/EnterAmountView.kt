package enteramount

import bh.EditTextBinding
import bh.TextFieldBinding
import com.lanviren.taxi.newdriver.view.AmountEditPresenter

/** The amount screen as its presenter sees it. */
interface EnterAmountView {
    fun getCurrencyPresenter(): TextFieldBinding<*>
    fun getAmountPresenter(): EditTextBinding
    fun getAmountEditPresenter(): AmountEditPresenter
}
