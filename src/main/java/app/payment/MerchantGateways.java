/*
 * Holds a merchant's payment routes, indexed by currency and then by payment type, plus plain
 * lists of gateways and fallbacks. Both lookup methods walk the same two-level map and treat a
 * missing map, currency or payment type as no match. On no match, findGateway wraps an error in
 * its v_2 result, while findSortedRoutes returns null. Equality compares every field, but hashing
 * uses only the merchant, so equal objects still hash alike.
 */
package app.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.errors.ErrorMapper;

import Kh.v_2;

import app.registry.Currency;
import app.registry.PaymentType;

import app.model.TariffId;

import Yh.i_2;

import T4.b_2;

import app.card.Lists;

import app.collect.ListCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MerchantGateways {

    public final Map<Currency, Map<PaymentType, List<PaymentRoute>>> routesByCurrency;
    public final List<PaymentRoute> gateways;
    public final List<PaymentRoute> fallbacks;
    public final TariffId merchant;
    public final String currency;

    public MerchantGateways(
            TariffId merchant,
            @Nullable String currency,
            List<PaymentRoute> gateways,
            Map<Currency, Map<PaymentType, List<PaymentRoute>>> routesByCurrency,
            ArrayList<PaymentRoute> fallbacks) {
        this.merchant = merchant;
        this.currency = currency;
        // Null lists become empty lists, but routesByCurrency is stored as given and may be null,
        // which is why both lookups check it.
        this.gateways = gateways == null ? Collections.emptyList() : gateways;
        this.routesByCurrency = routesByCurrency;
        this.fallbacks = fallbacks != null ? fallbacks : Collections.emptyList();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MerchantGateways that = (MerchantGateways) o;
        return merchant.equals(that.merchant) &&
                Objects.equals(currency, that.currency) &&
                Objects.equals(routesByCurrency, that.routesByCurrency) &&
                Objects.equals(gateways, that.gateways) &&
                Objects.equals(fallbacks, that.fallbacks);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(merchant);
    }

    @NonNull
    public final v_2 findGateway(@NonNull Currency currency, @NonNull PaymentType paymentType) {
        final Map<PaymentType, List<PaymentRoute>> routesForCurrency = routesByCurrency == null ? null : routesByCurrency.get(currency);
        final List<PaymentRoute> routes = routesForCurrency == null ? null : routesForCurrency.get(paymentType);
        // Only the first route in the list is used. An empty or absent list yields the
        // IllegalArgumentException instead, for example when the currency has no entry for that
        // payment type.
        final v_2 gateway = routes != null && !routes.isEmpty() ? v_2.f(routes.get(0)) : v_2.d(new IllegalArgumentException("Merchant doesn't contains any payment gateway for specified payment type and currency"));
        return b_2.x(new i_2(gateway, new ErrorMapper(16), 1));
    }

    @Nullable
    public final ArrayList<PaymentRoute> findSortedRoutes(@NonNull Currency currency, @NonNull PaymentType paymentType) {
        final Map<PaymentType, List<PaymentRoute>> routesForCurrency = routesByCurrency == null ? null : routesByCurrency.get(currency);
        final List<PaymentRoute> routes = routesForCurrency != null ? routesForCurrency.get(paymentType) : null;
        // An empty route list still goes through the collector, so only an absent list produces
        // null.
        return routes == null ? null : Lists.collect(routes, new ListCollector(24));
    }
}
