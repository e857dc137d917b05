/*
 * Lets SendCreditStatusPresenter fill the transfer outcome screen through bindings: texts for the
 * amount, the recipient and the error, three buttons, a title styler and a back handler.
 */
package vk

import bh.BackHandler
import bh.ButtonBinding
import bh.TextFieldBinding
import com.lanviren.taxi.newdriver.view.account.transfer.CreditStatusTitleStyler
import le.ValueView

/** A credit transfer's outcome as its presenter sees it. */
interface SendCreditStatusView {
    fun getTitleStyler(): CreditStatusTitleStyler
    fun getAmountText(): TextFieldBinding<*>
    fun getNameText(): TextFieldBinding<*>
    fun getPhoneNumberText(): TextFieldBinding<*>
    fun getPlateNumberText(): TextFieldBinding<*>
    fun getErrorDescriptionText(): TextFieldBinding<*>
    /**
     * The presenter sets enabled and onBack here to decide what the back key does.
     */
    fun getBackHandler(): BackHandler
    fun getCancelButton(): ValueView
    fun getOkButton(): ButtonBinding<*>
    fun getTryAgainButton(): ButtonBinding<*>
}
