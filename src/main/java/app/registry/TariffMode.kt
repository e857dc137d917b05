/*
 * A tariff's mode: ENABLED, DISABLED or AUTO_FIXED_COST, as RouteRef holds it.
 */
package app.registry

enum class TariffMode { ENABLED, DISABLED, AUTO_FIXED_COST }
