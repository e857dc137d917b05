/*
 * Pairs a work spec id with its generation as a value-equal key.
 */
package app.holder

data class WorkGenerationalId(@JvmField val workSpecId: String, @JvmField val generation: Int)
