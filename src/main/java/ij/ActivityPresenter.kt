package ij

/** A screen's presenter: its activity hands it the screen's lifecycle. */
abstract class ActivityPresenter {
    /** The screen's views exist. */
    open fun onCreate() {}

    open fun onStart() {}

    open fun onStop() {}
}
