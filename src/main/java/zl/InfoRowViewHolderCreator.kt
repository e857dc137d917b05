package zl

import android.view.View
import com.lanviren.taxi.newdriver.view.DriverRecentOrderActivity

/** Row holders of the info rows, by kind. */
class InfoRowViewHolderCreator(private val kind: Int) : (View) -> DriverRecentOrderActivity.InfoRowViewHolder {
    override fun invoke(row: View) = when (kind) {
        // The fee rows of a past order.
        1 -> DriverRecentOrderActivity.InfoRowViewHolder(row)
        else -> throw IllegalArgumentException("no info row creator of kind $kind")
    }
}
