/*
 * Shows the outcome of the server's last credit transfer, where a null error means the transfer
 * went through. That one flag decides the title and its style, which buttons appear and whether
 * back is handled. OK and cancel both clear back to the credit screen. Try again and back only
 * finish this screen.
 */
package vk

import android.content.Intent
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.account.DriverCreditInfoActivity
import com.lanviren.taxi.newdriver.view.account.transfer.DriverSendCreditStatusActivity
import ij.ActivityPresenter
import le.TextStyle.TextStyleKind

/**
 * The last credit transfer's outcome. Sent: OK goes back to the credit, and back is held. Failed: the error, try
 * again (or back) returns to the form, cancel goes back to the credit.
 */
class SendCreditStatusPresenter(private val view: DriverSendCreditStatusActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        // With no transfer recorded there is nothing to show, so the screen closes at once.
        val transfer = server.lastTransfer ?: return view.finish()
        val sent = transfer.error == null
        view.getTitleStyler().setValue(view.getString(if (sent) R.string.SendCreditStatus_Sent else R.string.SendCreditStatus_Failed))
        view.getTitleStyler().setStyle(if (sent) TextStyleKind.StaticLabel else TextStyleKind.NoValue)
        // Amounts are held in hundredths, so 1250 is passed to the cost format as 12.5.
        view.getAmountText().setValue(view.getString(R.string.NewJob_Cost, transfer.amount / 100.0))
        view.getNameText().setValue(transfer.recipient.name)
        view.getPhoneNumberText().setValue(transfer.recipient.phone)
        view.getPlateNumberText().setValue(transfer.recipient.vehicleNumber)
        view.getErrorDescriptionText().setVisible(!sent)
        // When the transfer was sent, the field is hidden and gets an empty string.
        view.getErrorDescriptionText().setValue(transfer.error.orEmpty())
        view.getOkButton().setVisible(sent)
        view.getOkButton().setValue(view.getString(android.R.string.ok))
        view.getOkButton().setListener(::backToCredit)
        view.cancelButton.setVisible(!sent)
        view.getCancelButton().setValue(view.getString(android.R.string.cancel))
        view.getCancelButton().setListener(::backToCredit)
        view.getTryAgainButton().setVisible(!sent)
        view.getTryAgainButton().setValue(view.getString(R.string.SendCreditStatus_TryAgain))
        view.getTryAgainButton().setListener { view.finish() }
        // Only a failed transfer lets back run onBack, which finishes this screen and returns to
        // the form beneath it.
        view.getBackHandler().enabled = !sent
        view.getBackHandler().onBack = Runnable { view.finish() }
    }

    private fun backToCredit() {
        // If a credit screen is already in the task, CLEAR_TOP drops the screens above it, the
        // form included, rather than stacking a new one.
        view.startActivity(Intent(view, DriverCreditInfoActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        view.finish()
    }
}
