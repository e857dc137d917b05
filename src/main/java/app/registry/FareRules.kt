package app.registry

import app.model.Money

/** A driver's discounts: fixed ones (the first in the fare's currency counts) and a capped percentage. */
data class FareRules(
    @JvmField val discounts: Collection<Money>?,
    @JvmField val discount: Money?,
    @JvmField val discountPercent: Double,
    @JvmField val maxPercentDiscount: Money?
)
