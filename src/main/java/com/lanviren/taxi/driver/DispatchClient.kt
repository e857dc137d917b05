package com.lanviren.taxi.driver

import java.util.Calendar
import server.DispatchServer
import status.DriverState

/** The app's one way to the dispatch server; DriverApp creates it. */
class DispatchClient(val server: DispatchServer) {

    fun driverState(): DriverState = when {
        !server.online -> DriverState.OFFLINE
        server.activeTrip != null -> DriverState.BUSY
        else -> DriverState.ONLINE
    }

    /** The totals of the trips that ended today. */
    fun totalsToday(): DispatchServer.Totals {
        val dayStart = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return server.totals(dayStart.timeInMillis)
    }
}
