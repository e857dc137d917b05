package timeselect

import android.app.Activity
import android.content.Intent
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.driver.view.DriverTimeSelectActivity
import ij.ActivityPresenter

/** The arrival-time grid: the slot tapped answers its minutes to the screen that asked for it. */
class TimeSelectPresenter(private val view: DriverTimeSelectActivity) : ActivityPresenter(view) {
    override fun onCreate() {
        super.onCreate()
        val grid = view.getPresenter()
        grid.show(ARRIVAL_MINUTES.size) { item, i ->
            item.getTitle().setValue(ARRIVAL_MINUTES[i].toString())
            item.getSubtitle().setValue(view.getString(R.string.TimeSelect_Minutes))
        }
        grid.setOnItemClickListener {
            view.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MINUTES, ARRIVAL_MINUTES[it]))
            view.finish()
        }
    }

    companion object {
        const val EXTRA_MINUTES = "minutes"

        /** The slots, three rows of three. */
        val ARRIVAL_MINUTES = listOf(3, 5, 7, 10, 15, 20, 25, 30, 45)
    }
}
