package app.registry

/** The order is FareCalculator's: ordinals 0 and 2 bill base and extra readings, 1 the base ones only. */
enum class TaximeterMode { TIME_AND_MILEAGE, BASE_TIME_AND_MILEAGE, TIME_HOURLY }
