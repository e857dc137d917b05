/*
 * Fills the past-order screen once, in onCreate. The data comes from the server's past trip at the
 * index that the starting intent carries under EXTRA_TRIP. The booking supplies the addresses,
 * name, channel and price multiplier, and the payment supplies the status, extras and tip. The
 * trip itself gives the fare, fee, times and distance. A missing booking or payment falls back to
 * empty text, zero or 1.0. Amounts are held in hundredths and turned into text only by money.
 */
package il

import android.text.format.DateUtils
import app.card.MoneyUtils
import app.model.Currency
import app.model.Money
import com.google.android.gms.maps.model.LatLng
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverRecentOrderActivity
import di.MapModel.MapState
import ij.ActivityPresenter
import server.DispatchServer

/** One past order, [EXTRA_TRIP] of the server's past trips: all the server keeps of it. */
class RecentOrderPresenter(private val view: DriverRecentOrderActivity) : ActivityPresenter(view) {
    private val server = (view.application as DriverApp).dispatch.server

    /** The order's addresses, pickup first, as the address list shows them. */
    var addresses: List<DispatchServer.Address> = emptyList()
        private set

    override fun onCreate() {
        super.onCreate()
        // A missing extra gives -1, and getOrNull turns that into null, as it does any index past
        // the list, so the screen finishes instead of showing an empty order.
        val trip = server.pastTrips().getOrNull(view.intent.getIntExtra(EXTRA_TRIP, -1)) ?: return view.finish()
        val booking = trip.booking
        val payment = server.paymentOf(trip)
        // The address list is refreshed only after addresses holds the new list.
        addresses = booking?.addresses.orEmpty()
        view.addressesAdapter.refresh()
        view.updateMapState(MapState(points = addresses.map { LatLng(it.latitude, it.longitude) }))
        val name = booking?.customerName.orEmpty()
        view.passengerAvatar.setValue(name)
        view.passengerName.setValue(name)
        view.date.setValue(DateUtils.formatDateTime(view, trip.startedAt,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_WEEKDAY))
        // Cancellation wins over any payment status; a null payment, or any status not listed,
        // shows as unpaid.
        view.paymentStatus.setValue(view.getString(when {
            trip.cancelled -> R.string.RecentJobs_Cancelled
            payment?.status == DispatchServer.PaymentStatus.SUCCESS -> R.string.PaymentStatus_Success
            payment?.status == DispatchServer.PaymentStatus.ERROR -> R.string.PaymentStatus_Error
            payment?.status == DispatchServer.PaymentStatus.EXPIRED -> R.string.PaymentStatus_Expired
            else -> R.string.RecentOrder_Unpaid
        }))
        // Extras are summed once and used both in the total and on their own line: a fare of 5000
        // with extras 300 and 200 totals 5500, which money shows as 55.0.
        val extras = Money(payment?.extras?.sum() ?: 0, Currency.EGP)
        view.totalCost.setValue(money(MoneyUtils.addMoney(Money(trip.fare, Currency.EGP), extras)))
        view.tips.setValue(view.getString(R.string.RecentOrder_Tips, money(Money(payment?.tip ?: 0, Currency.EGP))))
        view.extras.setValue(view.getString(R.string.RecentOrder_Extras, money(extras)))
        // The fee line is hidden when the fee is zero, but its text is still set.
        view.cancellationFee.setVisible(trip.cancellationFee > 0)
        view.cancellationFee.setValue(view.getString(R.string.RecentOrder_CancellationFee, money(Money(trip.cancellationFee, Currency.EGP))))
        view.channelName.setValue(booking?.channel.orEmpty())
        // Distance is shown in kilometres as a double, and duration in whole minutes by integer
        // division: a 90 000 ms ride shows as 1.
        view.distanceDuration.setValue(
            view.getString(R.string.Payment_Summary, trip.distanceMeters / 1000.0, (trip.endedAt - trip.startedAt) / 60_000))
        // Shown only when a booking exists and its multiplier differs from exactly 1.0.
        view.priceMultiplier.setVisible(booking != null && booking.priceMultiplier != 1.0)
        view.priceMultiplier.setValue(view.getString(R.string.NewJob_PriceMultiplier, booking?.priceMultiplier ?: 1.0))
        // Commission is the only fee row, and it is dropped when the fee is not positive, leaving
        // the list empty.
        val fees = listOf(R.string.RecentOrder_Commission to trip.fee).filter { it.second > 0 }
        view.feesList.show(fees.size) { row, i ->
            (row as ni.InfoRowHolder).name.setValue(view.getString(fees[i].first))
            row.right.setValue(money(Money(fees[i].second, Currency.EGP)))
        }
    }

    /**
     * Divides hundredths by 100, so an amount of 1250 is shown as 12.5 in the NewJob_Cost format.
     */
    private fun money(money: Money) = view.getString(R.string.NewJob_Cost, money.amount / 100.0)

    companion object {
        const val EXTRA_TRIP = "trip"
    }
}
