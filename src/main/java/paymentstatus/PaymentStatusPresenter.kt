/*
 * Shows the outcome of the server's current payment once, in onCreate; with no payment the screen
 * closes. The server's status becomes success or expired, and anything else becomes error. That
 * one value chooses the status text, the image and whether the rate button shows. Rating sends
 * GOOD_RATING and closes the screen.
 */
package paymentstatus

import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverPaymentStatusActivity
import ij.ActivityPresenter
import paymentstatus.DriverPaymentStatusView.PaymentStatus
import server.DispatchServer

/** The payment's outcome: the passenger, the status the server answered, and the rating of a paid trip's passenger. */
class PaymentStatusPresenter(private val view: DriverPaymentStatusActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    override fun onCreate() {
        super.onCreate()
        val payment = server.payment ?: return view.finish()
        // A null booking or name gives an empty name, for both the text and the avatar.
        val name = payment.trip.booking?.customerName.orEmpty()
        val status = when (payment.status) {
            DispatchServer.PaymentStatus.SUCCESS -> PaymentStatus.success
            DispatchServer.PaymentStatus.EXPIRED -> PaymentStatus.expired
            else -> PaymentStatus.error
        }
        view.getHeaderPresenter().setValue(view.getString(R.string.PaymentStatus_Title))
        view.getNamePresenter().setValue(name)
        view.getAvatarPresenter().setValue(name)
        view.getStatusPresenter().setValue(view.getString(when (status) {
            PaymentStatus.success -> R.string.PaymentStatus_Success
            PaymentStatus.error -> R.string.PaymentStatus_Error
            PaymentStatus.expired -> R.string.PaymentStatus_Expired
        }))
        view.getStatusImagePresenter().setValue(status)
        // Only a paid trip can be rated, though the listener is set in every case.
        view.getRateButtonPresenter().setVisible(status == PaymentStatus.success)
        view.getRateButtonPresenter().setValue(view.getString(R.string.PaymentStatus_Rate))
        view.getRateButtonPresenter().setListener {
            server.ratePassenger(GOOD_RATING)
            view.finish()
        }
    }

    companion object {
        /** The rate button's rating: the passenger was a good one. */
        const val GOOD_RATING = 5
    }
}
