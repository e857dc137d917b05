package rj

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.view.AddCreditCardActivity
import com.lanviren.taxi.driver.pinktaxiegypt.R
import ij.ActivityPresenter
import uk.TopUpCreditView
import yg.OnClickWrapper

/** The top-up: the amount entered is charged to the driver's card at the server, with progress while it runs. */
class TopUpCreditPresenter(private val view: TopUpCreditView, private val activity: Activity, app: DriverApp) :
    ActivityPresenter(activity) {
    private val server = app.dispatch.server
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        // The payment method is where a card is added.
        view.getPaymentMethodText().view.setOnClickListener(OnClickWrapper {
            activity.startActivity(Intent(activity, AddCreditCardActivity::class.java))
        })
        view.getAddCreditButton().setValue(activity.getString(R.string.CreditInfo_AddCredit))
        view.getAddCreditButton().setListener(::addCredit)
        show(progress = false, success = false, error = false)
    }

    /** The card on file, again at each start: one may have been added. */
    override fun onStart() = view.getPaymentMethodText().setValue(server.paymentMethod)

    private fun addCredit() {
        val amount = view.getAmountEdit().getValue().toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0
        show(progress = true, success = false, error = false)
        // The charge answers after the progress shows.
        handler.post {
            val paid = server.topUp(amount)
            show(progress = false, success = paid, error = !paid)
            if (paid) view.getSuccessText().setValue(activity.getString(R.string.TopUpCredit_Success, server.balance / 100.0))
        }
    }

    private fun show(progress: Boolean, success: Boolean, error: Boolean) {
        view.getProgress().setVisible(progress)
        view.getAddCreditButton().setVisible(!progress)
        view.getSuccessText().setVisible(success)
        view.getErrorText().setVisible(error)
    }
}
