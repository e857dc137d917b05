package app.registry

import app.model.TariffId

/** A trip's tariff as the taximeter bills it: amounts in piasters, mileage in metres, time in ms. */
class RouteRef(
    @JvmField val tariffId: TariffId,
    @JvmField val tariffNumber: Float,
    @JvmField val tariffMode: TariffMode,
    @JvmField val taximeterMode: TaximeterMode?,
    @JvmField val initialCost: Long,
    @JvmField val pricePerKm: Double,
    @JvmField val pricePerHour: Double,
    @JvmField val minimumAmount: Long,
    @JvmField val maximumAmount: Long,
    @JvmField val includedMileage: Long,
    @JvmField val includedTime: Long,
    @JvmField val discount: TaximeterDiscount? = null,
    @JvmField val fareItems: ArrayList<FareItem.Definition> = ArrayList()
)
