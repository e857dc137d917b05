/*
 * Holds a work spec id, its generation and a system id.
 */
package app.holder

data class SystemIdInfo(
    @JvmField
    val workSpecId: String,
    @JvmField
    val generation: Int,
    @JvmField
    val systemId: Int
)
