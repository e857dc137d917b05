package wh

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.lanviren.taxi.driver.pinktaxiegypt.R

/** The parts that the screens' frame layouts share. */
object ActivityLayouts {
    /** The toolbar's navigation button hands its taps to [callback]. */
    @JvmStatic
    fun setUp(activity: Activity, callback: View.OnClickListener) {
        activity.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(callback)
    }

    @JvmStatic
    fun showMessage(activity: Activity, message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }
}
