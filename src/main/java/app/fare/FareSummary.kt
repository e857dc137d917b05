/*
 * Holds a fare total together with its list of priced fare items.
 */
package app.fare

import app.registry.FareItem

class FareSummary(@JvmField val total: Long, @JvmField val items: ArrayList<FareItem>)
