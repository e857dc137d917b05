package com.lanviren.taxi.driver

import android.app.Application

/** The application: the app's wiring hangs on it. */
class DriverApp : Application()
