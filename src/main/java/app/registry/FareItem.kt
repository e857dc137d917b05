package app.registry

import app.model.ItemType
import app.model.Money
import app.model.Partner

/** A fare item priced for one fare. */
class FareItem(@JvmField val definition: Definition, @JvmField val price: Money) {
    /** An extra charge of a route: [fixed] piasters plus [percent] of the fare it applies to. */
    class Definition(
        @JvmField val type: ItemType, @JvmField val partner: Partner?, @JvmField val fixed: Long, @JvmField val percent: Double
    )
}
