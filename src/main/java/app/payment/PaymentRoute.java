/*
 * Holds the acquirer, payment type and currency of one route; it does not override equals, so
 * lists of routes compare element by element using instance identity.
 */
package app.payment;

import app.model.Currency;
import app.registry.PaymentType;

import app.model.TariffId;

public final class PaymentRoute {

    public final TariffId acquirer;

    public final PaymentType paymentType;

    public final Currency currency;

    public PaymentRoute(TariffId acquirer, PaymentType paymentType, Currency currency, String commissionIn, String commissionOut) {
        this.acquirer = acquirer;
        this.paymentType = paymentType;
        this.currency = currency;
    }

}
