/*
 * Checks FareCalculator.calculatePrice on routes that the route helper builds with a 1000 start,
 * 500 a km, 3000 an hour and the first km included. The fare helper turns metres and minutes into
 * a TaximeterReading with the time in milliseconds. Each test varies the mode, the minimum, the
 * maximum, the discount or the multiplier, then reads back the fare and the multiplier reported.
 */
package app.fare

import app.model.Currency
import app.model.TariffId
import app.registry.RouteRef
import app.registry.TariffMode
import app.registry.TaximeterDiscount
import app.registry.TaximeterMode
import app.registry.TaximeterReading
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The taximeter's fare rules, as the trip screen uses them (amounts in piasters). */
@RunWith(RobolectricTestRunner::class)
class FareCalculatorTest {
    private fun route(
        mode: TaximeterMode = TaximeterMode.TIME_AND_MILEAGE, minimum: Long = 2000, maximum: Long = 0,
        discount: TaximeterDiscount? = null
    ) = RouteRef(TariffId("1"), 1f, TariffMode.ENABLED, mode, 1000, 500.0, 3000.0, minimum, maximum, 1000, 0, discount)

    private fun fare(route: RouteRef, meters: Double, minutes: Long, multiplier: Double = 1.0) =
        FareCalculator.calculatePrice(route, Currency.EGP, TaximeterReading(1f, meters, 0.0, minutes * 60_000, 0), false, multiplier)

    @Test
    fun distanceBeyondTheIncludedKmAndTimeAreBilledAndTheMultiplierSparesTheStart() {
        // 1000 to start, 4 km less the 1 included at 500 a km, half an hour at 3000 an hour.
        assertEquals(1000 + 1500 + 1500L, fare(route(), 4000.0, 30).fare.amount)
        val surge = fare(route(), 4000.0, 30, 1.5)
        // At 1.5 the distance and time parts each grow from 1500 to 2250, while the 1000 start
        // stays as it is.
        assertEquals(1000 + 2250 + 2250L, surge.fare.amount)
        assertEquals(1.5, surge.priceMultiplier, 0.0)
    }

    @Test
    fun theFareStaysWithinTheMinimumAndTheMaximum() {
        // 500 m lies within the included km, so only one minute, 50, is added to the 1000 start,
        // and the 1050 rises to the 2000 minimum.
        assertEquals(2000L, fare(route(), 500.0, 1).fare.amount)
        // 50 km for an hour comes to 1000 + 24500 + 3000 = 28500, which is cut to the 3000
        // maximum; with the default maximum of 0 the first test's fare is not capped.
        assertEquals(3000L, fare(route(minimum = 2000, maximum = 3000), 50_000.0, 60).fare.amount)
    }

    @Test
    fun aDiscountReplacesTheStartDropsTheMinimumAndTheMultiplier() {
        val result = fare(route(discount = TaximeterDiscount(200, 0, 0, true)), 1000.0, 0, 2.0)
        // 700 is the 200 start plus the full km at 500, with no included distance taken off. It
        // stays under the 2000 minimum without being raised, and the 2.0 multiplier is not
        // applied.
        assertEquals(200 + 500L, result.fare.amount)
        assertEquals(1.0, result.priceMultiplier, 0.0)
    }

    @Test
    fun hourlyBillingCountsAStartedHourAfterTenMinutes() {
        // At 70 minutes, ten past the hour, one hour is billed; at 71 the second, started hour is
        // added.
        assertEquals(1000 + 3000L, fare(route(TaximeterMode.TIME_HOURLY), 0.0, 70).fare.amount)
        assertEquals(1000 + 6000L, fare(route(TaximeterMode.TIME_HOURLY), 0.0, 71).fare.amount)
    }
}
