package com.lanviren.taxi.driver

import android.app.Application
import server.DispatchServer

/** The application: the app's wiring hangs on it. */
class DriverApp : Application() {
    val dispatch = DispatchClient(DispatchServer())
}
