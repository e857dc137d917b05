/*
 * Gives the top-up presenter the screen's parts as bindings rather than Android views, with one
 * getter for each part it drives.
 */
package uk

import bh.ButtonBinding
import bh.EditTextBinding
import bh.TextFieldBinding
import le.ContainerView

/** The top-up screen as its presenter sees it. */
interface TopUpCreditView {
    fun getProgress(): ContainerView
    fun getAmountEdit(): EditTextBinding
    fun getErrorText(): TextFieldBinding<*>
    fun getSuccessText(): TextFieldBinding<*>
    fun getPaymentMethodText(): TextFieldBinding<*>
    fun getAddCreditButton(): ButtonBinding<*>
}
