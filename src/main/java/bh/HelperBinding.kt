package bh

import android.widget.TextView
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.account.transfer.DriverSendCreditActivity

/** The send-credit form's helper line, under the amount. */
class HelperBinding(activity: DriverSendCreditActivity) :
    TextFieldBinding<TextView>(activity, R.id.credit_transfer_send_helper)
