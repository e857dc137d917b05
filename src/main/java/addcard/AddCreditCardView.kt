/*
 * Lists the calls a card-form screen takes from its presenter. These are setters taking a value
 * and whether the control shows, error and message display, and switches for progress, the add
 * button and all fields.
 */
package addcard

/** The card form as its presenter sees it. */
interface AddCreditCardView {
    /** What the form shows, as the screen's model type names it. */
    interface Model

    fun setPayerNameHint(text: String)
    fun setPayerName(value: String, visible: Boolean)
    fun setBillingAddress(value: String, visible: Boolean)
    fun setCountry(value: String, visible: Boolean)
    fun setCityHint(text: String)
    fun setCity(value: String, visible: Boolean)
    fun setStreetAddressHint(text: String)
    fun setStreetAddress(value: String, visible: Boolean)
    fun setCardHolderDni(value: String, visible: Boolean)
    fun setCardHolderEmail(value: String, visible: Boolean)
    fun setCvv(text: String)
    /**
     * The presenter passes the current country's name with every postal-code update.
     */
    fun setPostalCode(value: String, country: String, visible: Boolean)
    fun setCardHolderName(value: String, visible: Boolean)
    fun setCardNumber(value: String)
    /**
     * Null is what the presenter passes when clearCard empties the card's fields.
     */
    fun setExpireDate(text: String?)
    fun showCardError(error: CardError)
    fun setAddButtonEnabled(enabled: Boolean)
    fun setFieldsEnabled(enabled: Boolean)
    fun resetCardNumberInput()
    fun setSkipVisible(visible: Boolean)
    fun startCardScanner()
    fun showProgress(visible: Boolean)
    /**
     * When the form opens, the presenter calls this with null and false.
     */
    fun showMessage(messageText: String?, success: Boolean)
}
