/*
 * Pairs a merchant id and an acquirer id with a list of routes, but compares keys by merchant
 * alone, so two keys with the same merchant are equal and hash alike whatever their acquirer or
 * routes.
 */
package app.payment;

import app.model.TariffId;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class GatewayKey {

    public final TariffId merchant;
    public final TariffId acquirer;
    public List routes;

    public GatewayKey(TariffId merchant, TariffId acquirer, List routes) {
        this.merchant = merchant;
        this.acquirer = acquirer;
        this.routes = routes == null ? Collections.emptyList() : routes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GatewayKey that = (GatewayKey) o;
        return merchant.equals(that.merchant);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(merchant);
    }
}
