package ij

/** A screen's state as its presenter last set it; apply() shows it on the screen's views. */
abstract class ActivityModel {
    abstract fun apply()
}
