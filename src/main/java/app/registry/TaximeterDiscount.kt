/*
 * A route's discount figures: initial cost, included mileage and time, taximeter flag.
 */
package app.registry

class TaximeterDiscount(
    @JvmField val initialCost: Long,
    @JvmField val includedMileage: Long,
    @JvmField val includedTime: Long,
    @JvmField val taximeterEnabled: Boolean
)
