/*
 * Mutable record of a payment in progress: merchant, acquirer, gateways, state and payment type,
 * all compared in equals and all fed into hashCode.
 */
package app.payment;

import app.registry.PaymentType;
import app.registry.PaymentState;

import app.model.TariffId;

import java.util.Objects;

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public final class PaymentSession {
    public TariffId merchant;
    public TariffId acquirer;
    public MerchantGateways gateways;
    public PaymentState state;
    public PaymentType paymentType;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentSession that = (PaymentSession) o;
        return Objects.equals(merchant, that.merchant) &&
                Objects.equals(acquirer, that.acquirer) &&
                Objects.equals(gateways, that.gateways) &&
                state == that.state &&
                paymentType == that.paymentType;
    }

    @Override
    public final int hashCode() {
        // Every field feeds the hash and all are public and mutable, so changing one while the
        // session sits in a hash-based collection leaves it filed under its old hash.
        return Objects.hash(merchant, acquirer, gateways, state, paymentType);
    }

}
