/*
 * Wraps a tariff's string id; as a data class it compares by value.
 */
package app.model

data class TariffId(val value: String)
