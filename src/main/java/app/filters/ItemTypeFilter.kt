package app.filters

import app.model.ItemType
import app.registry.FareItem
import java.util.function.Predicate

/** Fare item tests, by kind. */
class ItemTypeFilter(private val type: ItemType, private val kind: Int) : Predicate<Any?> {
    override fun test(item: Any?): Boolean = when (kind) {
        // A route's item definition of [type].
        4 -> (item as FareItem.Definition).type == type
        else -> throw IllegalArgumentException("no item filter of kind $kind")
    }
}
