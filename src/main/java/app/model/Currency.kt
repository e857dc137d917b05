/*
 * The currencies that money amounts may carry: Egyptian pounds only.
 */
package app.model

enum class Currency { EGP }
