/*
 * Pairs a fare amount in money with a price multiplier value.
 */
package app.fare

import app.model.Money

class PriceResult(@JvmField val fare: Money, @JvmField val priceMultiplier: Double)
