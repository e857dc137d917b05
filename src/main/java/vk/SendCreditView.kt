/*
 * Lets SendCreditPresenter fill the form with the recipient's details and read the amount typed.
 * The helper line shows the balance and is refreshed at each start.
 */
package vk

import bh.ButtonBinding
import bh.EditTextBinding
import bh.HelperBinding
import bh.TextFieldBinding

/** The send-credit form as its presenter sees it. */
interface SendCreditView {
    fun getNameText(): TextFieldBinding<*>
    fun getPhoneNumberText(): TextFieldBinding<*>
    fun getPlateNumberText(): TextFieldBinding<*>
    fun getAmountText(): TextFieldBinding<*>
    fun getAmountEdit(): EditTextBinding
    fun getHelper(): HelperBinding
    fun getOkButton(): ButtonBinding<*>
}
