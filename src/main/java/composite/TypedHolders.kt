package composite

/** The rows of a list: header holders [H] and item holders [I], by the row kinds [E]. */
interface TypedHolders<H, I, E : Enum<E>>
