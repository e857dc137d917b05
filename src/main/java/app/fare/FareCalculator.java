/*
 * Computes taxi fares and their adjustments as static helpers over route and taximeter data.
 * calculatePrice turns a taximeter reading into a base fare, kept between the multiplied minimum
 * amount and the route maximum. applyDiscount derives the discount amount for such a fare, and
 * addAdditionalCharges adds on-top items and then transactional items, each summed by sumMatching.
 * isFixedCostMode reports whether a route is priced as a fixed cost. No state is shared apart from
 * the logger.
 */
package app.fare;

import app.pricing.ItemToMoney;
import app.filters.ItemTypeFilter;
import app.streams.ListCollector;

import app.registry.FareItem;
import app.registry.FareRules;
import app.registry.RouteRef;
import app.registry.TariffMode;
import app.registry.TaximeterDiscount;
import app.registry.TaximeterMode;
import app.registry.TaximeterReading;

import app.model.Currency;
import app.model.ItemType;
import app.model.Money;
import app.model.Partner;
import app.model.TariffId;

import checkout.Logger;

import app.logging.LogLevel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

abstract public class FareCalculator {

    public static final Logger logger = Logger.getLogger(FareCalculator.class);


    /**
     * Returns the fare together with the multiplier actually used, which is reset to 1.0 when it
     * is below 1, when the route has a discount or when the tariff is disabled.
     */
    public static PriceResult calculatePrice(RouteRef route, Currency currency, TaximeterReading taximeterReading, boolean isOnRequest, double priceMultiplier) {
        if (priceMultiplier < 1.0) {
            logger.warn("Price multiplier is less than 1 in cost calculation. Converting to 1. PriceMultiplier=" + priceMultiplier);
            priceMultiplier = 1.0;
        }
        // A reading taken under another tariff number cannot be priced with this route, so a
        // mismatch throws instead of returning a fare.
        if (route.tariffNumber != taximeterReading.tariffNumber.floatValue()) {
            throw new IllegalStateException("Tariff does not match taximeter setting. Tariff=" + route + " Taximeter=" + taximeterReading);
        }
        long constantCost = route.minimumAmount;
        long mileageIncluded = route.includedMileage;
        long timeIncluded = route.includedTime;
        long initialCost = isOnRequest ? 0 : route.initialCost;
        TaximeterDiscount discount = route.discount;
        // A discount replaces all four base values and sets the minimum to zero, so even an
        // on-request trip gets the discount's initial cost.
        if (discount != null) {
            initialCost = discount.initialCost;
            constantCost = 0;
            mileageIncluded = discount.includedMileage;
            timeIncluded = discount.includedTime;
            priceMultiplier = 1.0;
        }
        if (route.tariffMode == TariffMode.DISABLED) {
            priceMultiplier = 1.0;
        }

        TaximeterMode mode = route.taximeterMode;
        if (mode == null) {
            mode = TaximeterMode.TIME_AND_MILEAGE;
        }

        double distance;
        double time;

        // Ordinals 0 and 2 bill base plus extra distance and time, while ordinal 1 bills only the
        // base part.
        switch (mode.ordinal()) {
            case 0:
            case 2:
                distance = taximeterReading.extraDistance + taximeterReading.baseDistance;
                time = taximeterReading.baseTime + taximeterReading.extraTime;
                break;
            case 1:
                distance = taximeterReading.baseDistance;
                time = taximeterReading.baseTime;
                break;
            default:
                throw new IllegalStateException("Unsupported taximeter mode=" + mode);
        }

        // Included mileage and time are subtracted first and floored at zero, so a short trip
        // never produces negative charges.
        distance = Math.max(0 , distance - mileageIncluded);
        time = Math.max(0, time - timeIncluded);

        // Distance is divided by 1000 before pricePerKm applies, so 2500 beyond the included
        // mileage bills 2.5 units.
        distance = distance/1000;
        if (mode == TaximeterMode.TIME_HOURLY && time > 0) {
            // Hourly billing: a started hour counts once more than 10 minutes of it are used, at least one hour
            double effectiveHours = Math.floor(time / 3600000);
            // The remainder is in the same unit as time. For example, 4,500,000 gives one full
            // hour plus 900,000, which exceeds 600,000 and rounds up to two hours, while 300,000
            // alone gives zero hours and is billed as one.
            long extraMinutes = (long) time - (long) (effectiveHours * 3600000);
            if (extraMinutes > 600000) {
                effectiveHours++;
            }
            time = effectiveHours != 0 ? effectiveHours : 1;
        } else {
            time = time/3600000;
        }

        double varCosDist = route.pricePerKm * distance * priceMultiplier;
        double varCosTime = route.pricePerHour * time * priceMultiplier;

        // Only the minimum is scaled here; the initial cost is added unmultiplied.
        long constantCostMultiplied = Math.round(constantCost * priceMultiplier);
        long finalCost = Math.round(initialCost + varCosDist + varCosTime);

        long maximumAmount = route.maximumAmount;
        TariffId tariffId = route.tariffId;

        // A maximum of zero or less means no cap. If the multiplied minimum already exceeds the
        // cap, both minimum and fare become the cap: a minimum of 500 at multiplier 1.5 is 750,
        // and a cap of 600 gives 600.
        if (maximumAmount > 0) {
            if (constantCostMultiplied > maximumAmount) {
                logger.warnFormat("For tariff: {} multiplied minimum amount: {} is bigger than maximum amount: {}, priceMultiplier: {}. Using maximum amount", tariffId, constantCostMultiplied, maximumAmount, priceMultiplier);
                constantCostMultiplied = maximumAmount;
                finalCost = maximumAmount;
            } else if (finalCost > maximumAmount) {
                logger.infoFormat("For tariff: {} calculated amount: {} is bigger than maximum amount: {}, priceMultiplier: {}. Using maximum amount", tariffId, finalCost, maximumAmount, priceMultiplier);
                finalCost = maximumAmount;
            }
        }

        if (finalCost < constantCostMultiplied) {
            finalCost = constantCostMultiplied;
        }

        Money fare = new Money(finalCost, currency);
        return new PriceResult(fare, priceMultiplier);
    }

    /**
     * Returns the discount to subtract in the fare's currency, not the discounted fare, and
     * returns null on null input. A fixed amount capped at the fare comes first, then a percentage
     * of what remains: fare 1000, fixed 200 and discountPercent 0.1 leave 800, add 80 and give
     * 280.
     */
    public static Money applyDiscount(Money fare, FareRules fareRules) {
        if (null == fare || null == fareRules) return null;
        long initial = fare.amount;
        Currency fareCurrency = fare.currency;
        Collection<Money> fixedDiscounts = fareRules.discounts;
        Optional<Money> discountAmount;
        // Without a discount list, the single discount is used only if its currency matches; with
        // a list, the first non-null entry in the fare's currency wins.
        if (fixedDiscounts == null) {
            discountAmount = Optional.ofNullable(fareRules.discount)
                    .filter(money -> money.currency.equals(fareCurrency));
        } else {
            discountAmount = fixedDiscounts.stream()
                    .filter(Objects::nonNull)
                    .filter(d -> d.currency.equals(fareCurrency))
                    .findFirst();
        }
        long discount = 0;
        boolean presentDiscount = discountAmount.isPresent();
        if (presentDiscount) {
            discount =  Math.min(initial, discountAmount.get().amount);
            initial -= discount;
        }
        double percent = fareRules.discountPercent;
        if (percent > 0) {
            long percentDiscount = Math.min(initial, (long) Math.floor(initial*percent));
            long appliedPercentDiscount = 0;
            Currency currency = fare.currency;
            Money maxPercentDisc = fareRules.maxPercentDiscount;
            if (maxPercentDisc != null) {
                if (maxPercentDisc.currency.equals(currency)) {
                    appliedPercentDiscount = Math.min(maxPercentDisc.amount, percentDiscount);
                } else {
                    logger.logLazy(LogLevel.ERROR, null, () -> {
                        return "Currency for max discount is different from fare's: frm=" + fareRules + " fareCurrency=" + currency;
                    });
                }
            } else {
                appliedPercentDiscount = percentDiscount;
            }
            discount += appliedPercentDiscount;
        }
        return new Money(discount, fare.currency);
    }

    /**
     * A discounted route is fixed-cost when its discount disables the taximeter or its tariff is
     * disabled; otherwise only AUTO_FIXED_COST counts.
     */
    static public boolean isFixedCostMode(RouteRef route) {
        boolean fixedCostMode;
        TaximeterDiscount discount = route.discount;
        if (discount != null) {
            fixedCostMode = !discount.taximeterEnabled || route.tariffMode == TariffMode.DISABLED;
        } else {
            fixedCostMode = route.tariffMode == TariffMode.AUTO_FIXED_COST;
        }
        return fixedCostMode;
    }

    /**
     * Transactional items are priced against the fare already raised by the on-top items; a null
     * route counts as having no items, and a null fare gives null.
     */
    static public Money addAdditionalCharges(RouteRef route, Money fare, Partner partner) {
        if (fare == null) {
            return null;
        }
        long price = fare.amount;
        ArrayList rules = (route != null) ? route.fareItems : new ArrayList<>();

        Money baseFare = new Money(price, fare.currency);
        FareSummary priceOnTop = sumMatching(baseFare, rules, ItemType.ADDITIONAL_ON_TOP, null);

        price += priceOnTop.total;

        FareSummary priceWithTransactionalCosts =
                sumMatching(new Money(price, fare.currency), rules, ItemType.TRANSACTIONAL, partner);

        price += priceWithTransactionalCosts.total;

        return new Money(price, fare.currency);
    }

    /**
     * Keeps rules of the given item type, prices them against fare and sums them. Partners are
     * matched by reference, and a null partner on either the item or the call matches.
     */
    public static FareSummary sumMatching(
            Money fare, ArrayList rules, ItemType type, Partner partner) {

        List<FareItem> calculatedItems = (List<FareItem>) (rules == null ? Stream.empty() : rules.stream())
                .filter(new ItemTypeFilter(type, 4))
                .map(new ItemToMoney(fare, 13))
                .flatMap(new ListCollector(13))
                .collect(Collectors.collectingAndThen(Collectors.toList(), new ListCollector(14)));

        long sum = 0;
        ArrayList<FareItem> collectedItems = new ArrayList<>();

        // Items bound to another partner are skipped
        for (FareItem item : (calculatedItems == null ? Collections.<FareItem>emptyList() : calculatedItems)) {
            Partner rulePartner = item.definition.partner;
            if (rulePartner == null || partner == null || rulePartner == partner) {
                sum += item.price.amount;
                collectedItems.add(item);
            }
        }

        return new FareSummary(sum, collectedItems);
    }
}
