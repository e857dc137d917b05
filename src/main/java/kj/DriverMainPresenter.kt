package kj

/** The presenter of the driver's main screen. */
interface DriverMainPresenter {
    /** Sets the driver online or offline at the server; the screen then shows the status the server keeps. */
    fun setOnline(online: Boolean)
}
