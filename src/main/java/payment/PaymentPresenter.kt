/*
 * Builds the payment screen from the server's current payment and sends the driver's choice back.
 * onCreate wires the buttons and registers answer as a payment listener, and onDestroy removes it,
 * so each payment update from the server reruns refresh. refresh recomputes the total every time
 * from the trip fare, route charges, driver extras and booking discount. A missing payment closes
 * the screen, and a SUCCESS or EXPIRED payment opens the status screen and closes this one. Extras
 * come back from the amount entry screen through onActivityResult under the request code EXTRA.
 */
package payment

import android.app.Activity
import android.content.Intent
import app.card.MoneyUtils
import app.fare.FareCalculator
import app.model.Currency
import app.model.Money
import app.registry.FareRules
import com.lanviren.taxi.driver.DriverApp
import com.lanviren.taxi.driver.pinktaxiegypt.R
import com.lanviren.taxi.newdriver.view.DriverEnterAmountActivity
import com.lanviren.taxi.newdriver.view.DriverPaymentActivity
import com.lanviren.taxi.newdriver.view.DriverPaymentStatusActivity
import enteramount.EnterAmountPresenter
import ij.ActivityPresenter
import server.DispatchServer.PaymentMethod
import server.DispatchServer.PaymentStatus

/**
 * The finished trip's payment: its costs as the fare calculator totals them, extra costs the driver adds, and the
 * payment asked of the server. While the server has not answered, the footer waits; a paid or expired payment goes
 * on to the status screen, a failed one shows the error.
 */
class PaymentPresenter(private val view: DriverPaymentActivity) : ActivityPresenter(view) {
    private val dispatch = (view.application as DriverApp).dispatch
    private val server = dispatch.server
    /**
     * This is one instance, so that onDestroy can remove the same object it registered.
     */
    private val answer = Runnable { refresh() }

    override fun onCreate() {
        super.onCreate()
        view.infoTextBinding().setValue(view.getString(R.string.Payment_Info))
        view.extraBinding().setValue(view.getString(R.string.Payment_Extra))
        view.extraBinding().setListener {
            view.startActivityForResult(Intent(view, DriverEnterAmountActivity::class.java), EXTRA)
        }
        // Each button only sends its method to the server; nothing is redrawn here.
        view.confirmButtonBinding().setListener { server.pay(PaymentMethod.CONFIRMED) }
        view.paidByCashButtonBinding().setListener { server.pay(PaymentMethod.CASH) }
        view.paidByTerminalButtonBinding().setListener { server.pay(PaymentMethod.TERMINAL) }
        server.paymentListeners += answer
        refresh()
    }

    override fun onDestroy() {
        server.paymentListeners -= answer
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other requests, a cancelled entry or a missing intent are ignored, and a missing
        // EXTRA_AMOUNT reads as 0.
        if (requestCode != EXTRA || resultCode != Activity.RESULT_OK || data == null) return
        server.addExtra(data.getLongExtra(EnterAmountPresenter.EXTRA_AMOUNT, 0))
        refresh()
    }

    private fun refresh() {
        val payment = server.payment ?: return view.finish()
        if (payment.status == PaymentStatus.SUCCESS || payment.status == PaymentStatus.EXPIRED) {
            view.startActivity(Intent(view, DriverPaymentStatusActivity::class.java))
            return view.finish()
        }
        val trip = payment.trip
        val fare = Money(trip.fare, Currency.EGP)
        // Route charges on top of the fare; charged minus fare gives the charges row below.
        val charged = FareCalculator.addAdditionalCharges(dispatch.route(), fare, null)
        val extras = Money(payment.extras.sum(), Currency.EGP)
        val beforeDiscount = MoneyUtils.addMoney(charged, extras)
        val discount = trip.booking?.discount?.let {
            FareCalculator.applyDiscount(beforeDiscount, FareRules(
                null, it.fixed?.let { fixed -> Money(fixed, Currency.EGP) }, it.percent,
                it.maxPercentAmount?.let { max -> Money(max, Currency.EGP) }))
        }
        // When the booking has no discount, null is subtracted.
        val total = MoneyUtils.subtractMoney(beforeDiscount, discount)

        view.totalTextBinding().setValue(money(total))
        view.tripCostBinding().setValue(money(fare))
        // Whole minutes, cut down: a trip of 150000 ms shows 2.
        val minutes = (trip.endedAt - trip.startedAt) / 60_000
        view.costSummaryBinding().setValue(view.getString(R.string.Payment_Summary, trip.distanceMeters / 1000.0, minutes))
        view.discountBinding().setVisible(discount != null && discount.amount > 0)
        discount?.let { view.discountBinding().setValue(view.getString(R.string.Payment_Discount, money(it))) }
        // The trip fare is always listed; charges, extras and discount appear only when above
        // zero.
        val details = listOfNotNull(
            R.string.Payment_Detail_Trip to fare,
            (R.string.Payment_Detail_Charges to MoneyUtils.subtractMoney(charged, fare)).takeIf { it.second.amount > 0 },
            (R.string.Payment_Detail_Extras to extras).takeIf { extras.amount > 0 },
            discount?.takeIf { it.amount > 0 }?.let { R.string.Payment_Detail_Discount to it })
        view.detailsListBinding().show(details.size) { item, i ->
            item.name().setValue(view.getString(details[i].first))
            item.value().setValue(money(details[i].second))
        }
        view.statusErrorBinding().setVisible(payment.status == PaymentStatus.ERROR)
        // The error text is always set but shows only on ERROR.
        view.statusErrorBinding().setValue(view.getString(R.string.Payment_Error))
        // The footer waits only while the payment is PENDING.
        view.footerBinding().setWaiting(payment.status == PaymentStatus.PENDING)
    }

    /**
     * Amounts are in hundredths: 1250 is passed to the NewJob_Cost format as 12.5.
     */
    private fun money(money: Money) = view.getString(R.string.NewJob_Cost, money.amount / 100.0)

    companion object {
        // Request code that ties the amount entry's result back to onActivityResult.
        const val EXTRA = 1
    }
}
