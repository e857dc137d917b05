package app.model

/** One fix of the device's location. */
class GeoFix
