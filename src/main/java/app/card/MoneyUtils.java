/*
 * Adds and subtracts Money values, tolerating null operands and refusing to mix currencies.
 */
package app.card;

import app.model.Money;

public abstract class MoneyUtils {

    /**
     * A null operand returns the other one unchanged, so two nulls give null. Otherwise the
     * amounts are added in the left operand's currency.
     */
    public static Money addMoney(final Money lhs, final Money rhs) {
        if (lhs == null)
            return rhs;
        if (rhs == null)
            return lhs;
        if (lhs.currency != rhs.currency)
            throw new IllegalArgumentException(
                    "Different currencies of processed money. ("
                        +lhs.currency+" != "+rhs.currency+")"
            );

        return new Money(
                lhs.amount + rhs.amount,
                lhs.currency
        );
    }

    /**
     * A null rhs returns lhs as is. A currency mismatch throws IllegalArgumentException before any
     * subtraction happens.
     */
    public static Money subtractMoney(final Money lhs, final Money rhs) {
        if (rhs == null)
            return lhs;
        if (lhs.currency != rhs.currency)
            throw new IllegalArgumentException(
                    "Different currencies of processed money. ("
                        +lhs.currency+" != "+rhs.currency+")"
            );

        return new Money(
                lhs.amount - rhs.amount,
                lhs.currency
        );
    }
}
