/*
 * Keeps the card form's typed values in a map keyed by Field, and reformats the card number and
 * expiry as they are typed. Add is enabled only while number, expiry, CVV and postal code are all
 * non-empty. Leaving a field with a value checks it through CardRules. Add checks the same four
 * fields in order and shows the first error; otherwise it disables the form, posts the server call
 * to the main looper and then shows the added message. Country is an index into a string-array
 * resource, changed by a picker activity whose answer comes back through onActivityResult.
 */
package addcard

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.view.AddCreditCardActivity
import com.lanviren.taxi.newdriver.view.SelectItemActivity
import ij.ActivityPresenter
import vd.SelectItemPresenter

/**
 * The card form: each value typed comes here and is formatted; a field left with a bad value shows its error. Add,
 * once the checked fields are filled, shows the first error or stores a valid card at the server, with progress; skip
 * closes; the scanner and the country picker fill fields.
 */
class AddCreditCardPresenter(private val view: AddCreditCardActivity) : ActivityPresenter(view) {
    enum class Field { NUMBER, EXPIRY, CVV, POSTAL_CODE, HOLDER, EMAIL, DNI, CITY, STREET, PAYER }

    private val server = (view.application as DriverApp).dispatch.server
    private val handler = Handler(Looper.getMainLooper())
    /**
     * withDefault makes getValue return "" for a field never typed; plain get still returns null,
     * which is why reads use getValue.
     */
    private val values = mutableMapOf<Field, String>().withDefault { "" }
    /**
     * Index into countries(); it stays 0 until the picker returns another index.
     */
    private var country = 0
    /**
     * The four fields that gate the add button and that add and clearCard work on; their order
     * decides which error add shows first.
     */
    private val checked = listOf(Field.NUMBER, Field.EXPIRY, Field.CVV, Field.POSTAL_CODE)

    override fun onCreate() {
        super.onCreate()
        view.setCountry(countries()[country], true)
        view.setPostalCode("", countries()[country], true)
        view.setCardHolderName("", true)
        // Cards here need no tax id, e-mail, payer or billing address.
        view.setCardHolderDni("", false)
        view.setCardHolderEmail("", false)
        view.setPayerName("", false)
        view.setBillingAddress("", false)
        view.setCity("", false)
        view.setStreetAddress("", false)
        view.setSkipVisible(true)
        view.setAddButtonEnabled(false)
        view.showMessage(null, false)
    }

    fun onValue(field: Field, value: String) {
        when (field) {
            // Example: "4111-1111 1111 1111" keeps 16 digits and shows as "4111 1111 1111 1111";
            // the stored value has no spaces.
            Field.NUMBER -> value.filter(Char::isDigit).take(19).let {
                values[field] = it
                view.setCardNumber(CardRules.formatNumber(it))
            }
            // Example: "1225" is stored and shown as "12/25", while "122" gives "12/2"; the stored
            // expiry keeps the slash.
            Field.EXPIRY -> value.filter(Char::isDigit).take(4).let {
                values[field] = CardRules.formatExpiry(it)
                view.setExpireDate(values[field])
            }
            else -> values[field] = value
        }
        // Only emptiness is tested here; validity waits for a field to lose focus or for add.
        view.setAddButtonEnabled(checked.none { values.getValue(it).isEmpty() })
    }

    /** The driver left [field]: a bad value there shows its error. */
    fun onFocusLost(field: Field) {
        // Leaving an empty field shows no error, so tabbing through a blank form stays quiet.
        if (values.getValue(field).isEmpty()) return
        error(field)?.let(view::showCardError)
    }

    /**
     * Null means either a valid value or a field this method has no rule for.
     */
    private fun error(field: Field): CardError? = when (field) {
        Field.NUMBER -> CardError.INVALID_CARD_NUMBER.takeUnless { CardRules.numberValid(values.getValue(field)) }
        Field.EXPIRY -> CardError.INVALID_EXPIRE_DATE.takeUnless { CardRules.expiryValid(values.getValue(field)) }
        Field.CVV -> CardError.INVALID_CVV.takeUnless { CardRules.cvvValid(values.getValue(field)) }
        Field.POSTAL_CODE -> CardError.INVALID_POSTAL_CODE.takeUnless { CardRules.postalCodeValid(values.getValue(field)) }
        else -> null
    }

    private fun firstError() = checked.firstNotNullOfOrNull(::error)

    fun add() {
        // This return leaves add itself, so nothing is sent while any checked field fails its
        // rule.
        firstError()?.let { return view.showCardError(it) }
        view.showProgress(true)
        view.setFieldsEnabled(false)
        // The server answers after the progress shows.
        handler.post {
            server.addCard(values.getValue(Field.NUMBER), values.getValue(Field.EXPIRY), values.getValue(Field.HOLDER))
            view.showProgress(false)
            view.setFieldsEnabled(true)
            view.showMessage(view.getString(R.string.AddCreditCard_Added), true)
        }
    }

    fun skip() = view.finish()

    fun scan() = view.startCardScanner()

    /** The scanner's result replaces the card's fields. */
    fun clearCard() {
        // Only the four checked fields are reset; holder name and the other fields keep their
        // values.
        checked.forEach { values[it] = "" }
        view.resetCardNumberInput()
        view.setExpireDate(null)
        view.setCvv("")
        view.setPostalCode("", countries()[country], true)
    }

    /**
     * Going through onValue formats the number and expiry and updates the add button; CVV and
     * postal code are then pushed to their views, which onValue leaves untouched.
     */
    fun scanned(field: Field, value: String) {
        onValue(field, value)
        when (field) {
            Field.CVV -> view.setCvv(value)
            Field.POSTAL_CODE -> view.setPostalCode(value, countries()[country], true)
            else -> {}
        }
    }

    /**
     * The answer comes back in onActivityResult under request code COUNTRY.
     */
    fun pickCountry() = view.startActivityForResult(Intent(view, SelectItemActivity::class.java)
        .putExtra(SelectItemPresenter.EXTRA_TITLE, view.getString(R.string.AddCreditCard_Country))
        .putExtra(SelectItemPresenter.EXTRA_ITEMS, countries())
        .putExtra(SelectItemPresenter.EXTRA_SELECTED, country), COUNTRY)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or another request's result leaves the country as it is.
        if (requestCode != COUNTRY || resultCode != Activity.RESULT_OK || data == null) return
        // If the extra is missing, the current index is kept.
        country = data.getIntExtra(SelectItemPresenter.EXTRA_SELECTED, country)
        view.setCountry(countries()[country], true)
        // The stored postal code is shown again, so a country change doesn't clear it.
        view.setPostalCode(values.getValue(Field.POSTAL_CODE), countries()[country], true)
    }

    /** The progress was cancelled: the form is the driver's again. */
    fun onCancelled() {
        view.showProgress(false)
        view.setFieldsEnabled(true)
    }

    /**
     * Read from resources on each call; the country index must stay within this array.
     */
    private fun countries(): Array<String> = view.resources.getStringArray(R.array.AddCreditCard_Countries)

    companion object {
        const val COUNTRY = 2
    }
}
