package vk

import android.content.Intent
import android.widget.EditText
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.account.transfer.DriverSendCreditActivity
import com.lanviren.taxi.newdriver.view.account.transfer.DriverSendCreditStatusActivity
import ij.ActivityPresenter

/** The credit to send to the driver [EXTRA_RECIPIENT]: OK transfers the amount with the notes, then shows the outcome. */
class SendCreditPresenter(private val view: DriverSendCreditActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server
    private val recipient = server.drivers.find { it.id == view.intent.getStringExtra(EXTRA_RECIPIENT) }

    override fun onCreate() {
        super.onCreate()
        val recipient = recipient ?: return view.finish()
        view.getNameText().setValue(recipient.name)
        view.getPhoneNumberText().setValue(recipient.phone)
        view.getPlateNumberText().setValue(recipient.vehicleNumber)
        view.getAmountText().setValue(view.getString(R.string.SendCredit_Amount))
        view.getOkButton().setValue(view.getString(android.R.string.ok))
        view.getOkButton().setListener {
            val amount = view.getAmountEdit().getValue().toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0
            // The notes field has no binding of its own: its text is read from the screen.
            val notes = view.findViewById<EditText>(R.id.credit_transfer_send_edit_notes).text.toString()
            server.transferCredit(recipient, amount, notes)
            view.startActivity(Intent(view, DriverSendCreditStatusActivity::class.java))
        }
    }

    /** The balance, at each start: it changes after a transfer. */
    override fun onStart() {
        view.getHelper().setValue(view.getString(R.string.SendCredit_Balance, server.balance / 100.0))
    }

    companion object {
        const val EXTRA_RECIPIENT = "recipient"
    }
}
