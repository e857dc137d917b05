package app.pricing

import app.model.Money
import app.registry.FareItem
import java.util.function.Function
import kotlin.math.roundToLong

/** Prices fare items on [fare], by kind. */
class ItemToMoney(private val fare: Money, private val kind: Int) : Function<Any?, Any?> {
    override fun apply(item: Any?): Any? = when (kind) {
        // A definition: its fixed part and its share of the fare.
        13 -> (item as FareItem.Definition).let {
            listOf(FareItem(it, Money(it.fixed + (fare.amount * it.percent).roundToLong(), fare.currency)))
        }
        else -> throw IllegalArgumentException("no item pricing of kind $kind")
    }
}
