/*
 * Declares the parts the payment status presenter fills: header, passenger name and avatar, status
 * text, status image and rate button.
 */
package paymentstatus

import bh.HeaderBinding
import bh.TextFieldBinding
import com.lanviren.taxi.newdriver.view.RateButtonPresenter
import com.lanviren.taxi.newdriver.view.StatusImagePresenter
import dm.AvatarBinding

/** The payment's outcome screen as its presenter sees it. */
interface DriverPaymentStatusView {
    /**
     * The presenter maps the server's payment status onto these three entries.
     */
    @Suppress("EnumEntryName")
    enum class PaymentStatus { success, error, expired }

    fun getHeaderPresenter(): HeaderBinding<*>
    fun getNamePresenter(): TextFieldBinding<*>
    fun getStatusPresenter(): TextFieldBinding<*>
    fun getAvatarPresenter(): AvatarBinding
    fun getStatusImagePresenter(): StatusImagePresenter
    fun getRateButtonPresenter(): RateButtonPresenter
}
