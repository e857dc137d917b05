/*
 * A plain pair of two values, with data-class equality, copy and component functions.
 */
package tuples

data class Tuple<A, B>(val first: A, val second: B)
