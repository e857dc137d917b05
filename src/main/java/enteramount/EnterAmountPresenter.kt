/*
 * Sets up the amount screen. When Done is pressed, it parses the amount and returns it to the
 * caller in hundredths, or shows an error and stays on the screen.
 */
package enteramount

import android.app.Activity
import android.content.Intent
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverEnterAmountActivity
import ij.ActivityPresenter
import wh.ActivityLayouts

/** The amount screen: Done on the amount answers the amount, in piasters, to the screen that asked for it. */
class EnterAmountPresenter(private val view: DriverEnterAmountActivity) : ActivityPresenter(view) {
    override fun onCreate() {
        super.onCreate()
        view.getCurrencyPresenter().setValue(view.getString(R.string.currency))
        view.getAmountEditPresenter().setDoneAction(::done)
    }

    private fun done() {
        val amount = view.getAmountPresenter().getValue().toBigDecimalOrNull()
        // Text that isn't a number is rejected, and so are zero and negative amounts.
        if (amount == null || amount.signum() <= 0) {
            ActivityLayouts.showMessage(view, view.getString(R.string.EnterAmount_Invalid))
            return
        }
        // For example, 12.5 becomes 1250; toLong drops anything past two decimals, so 1.239
        // becomes 123.
        view.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_AMOUNT, amount.movePointRight(2).toLong()))
        view.finish()
    }

    companion object {
        const val EXTRA_AMOUNT = "amount"
    }
}
