/*
 * Wraps the dispatch server with values derived from it: the driver's state, today's totals, and
 * the tariff converted for fare calculation.
 */
package com.lanviren.taxi.driver

import app.model.ItemType
import app.model.TariffId
import app.registry.FareItem
import app.registry.RouteRef
import app.registry.TariffMode
import app.registry.TaximeterMode
import java.util.Calendar
import server.DispatchServer
import status.DriverState

/** The app's one way to the dispatch server; DriverApp creates it. */
class DispatchClient(val server: DispatchServer) {

    /**
     * Offline comes first, so an offline server reports OFFLINE even when a trip is active.
     */
    fun driverState(): DriverState = when {
        !server.online -> DriverState.OFFLINE
        server.activeTrip != null -> DriverState.BUSY
        else -> DriverState.ONLINE
    }

    /** The totals of the trips that ended today. */
    fun totalsToday(): DispatchServer.Totals {
        // Local midnight of the current day in the default time zone; totals are requested from
        // that instant on.
        val dayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return server.totals(dayStart.timeInMillis)
    }

    /** The server's tariff as the fare calculator takes it. */
    fun route(): RouteRef {
        val tariff = server.tariff
        val charges = tariff.charges.mapTo(ArrayList()) {
            // Charges marked onTop become additional on-top items and all others become
            // transactional; each keeps its fixed and percent amounts.
            FareItem.Definition(if (it.onTop) ItemType.ADDITIONAL_ON_TOP else ItemType.TRANSACTIONAL, null, it.fixed, it.percent)
        }
        return RouteRef(
            TariffId(tariff.number.toString()), tariff.number, TariffMode.ENABLED, TaximeterMode.TIME_AND_MILEAGE,
            tariff.initialCost, tariff.pricePerKm, tariff.pricePerHour, tariff.minimumAmount, tariff.maximumAmount,
            tariff.includedMeters, tariff.includedMillis, fareItems = charges)
    }
}
