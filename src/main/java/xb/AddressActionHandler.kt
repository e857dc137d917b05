package xb

import bl.InstantOfferPresenter
import bl.ScheduledJobView
import com.lanviren.taxi.newdriver.view.DriverInstantOfferActivity
import com.lanviren.taxi.newdriver.view.DriverOnTheWayActivity
import com.lanviren.taxi.newdriver.view.DriverRecentOrderActivity
import com.lanviren.taxi.newdriver.view.DriverScheduledJobActivity
import il.RecentOrderPresenter
import ontheway.OnTheWayRouter
import qk.RecyclerAdapter

/** Where a screen's address list takes its addresses, by kind. */
class AddressActionHandler(private val kind: Int, private val target: Any) : RecyclerAdapter.Source {
    override fun addresses() = when (kind) {
        // The offer screen: its presenter's addresses.
        14 -> ((target as DriverInstantOfferActivity).basePresenter as InstantOfferPresenter).addresses
        // The trip screen: its presenter's addresses.
        10 -> ((target as DriverOnTheWayActivity).basePresenter as OnTheWayRouter).addresses
        // The scheduled job's screen: its presenter's addresses.
        11 -> ((target as DriverScheduledJobActivity).basePresenter as ScheduledJobView.ScheduledJobPresenter).addresses
        // A past order's screen: its presenter's addresses.
        15 -> ((target as DriverRecentOrderActivity).basePresenter as RecentOrderPresenter).addresses
        else -> throw IllegalArgumentException("no address handler of kind $kind")
    }
}
