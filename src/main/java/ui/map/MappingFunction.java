/*
 * Serves as many small stream callbacks, with the behaviour chosen by the kind given at
 * construction. Each of the four interface methods switches on kind by itself, and a kind without
 * its own case falls to that method's last branch. The callbacks cover filtering account entries,
 * logging errors, comparing places or floats, and mapping events, collections and records into
 * Optionals, sets and wrapped observables.
 */
package ui.map;

import accounts.Account;
import accounts.AccountEntry;

import app.payment.controller.PaymentController;
import app.payment.controller.PaymentState;
import app.payment.controller.ValueMapper;

import app.registry.Entry;
import app.registry.Expiry;
import app.registry.Key;
import app.registry.Record;
import app.registry.RegistryItem;

import billing.BillingUpdate;

import details.Details;

import dispatch.Candidate;

import empties.Empties;

import filters.ItemFilter;

import functions.ObjBiPredicate;
import functions.ObjConsumer;
import functions.ObjFunction;
import functions.ObjPredicate;

import logs.Logs;

import mappers.OwnerMapper;

import app.payment.MerchantGateways;

import model.GeoFix;
import model.Money;
import model.Place;

import operators.MappedStream;

import placeholders.Placeholder;

import plugins.Observables;

import profile.ProfileUpdate;

import reactive.EventStream;
import reactive.Eventual;

import refresh.RefreshEvent;

import screens.PaymentView;

import session.Context;

import signals.Elements;

import streams.StreamOwner;

import sync.SyncEvent;

import tuples.Pair;

import app.card.GeoUtils;
import app.card.KeyValuePair;

import wallet.WalletUpdate;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public final class MappingFunction implements ObjFunction, ObjPredicate, ObjBiPredicate, ObjConsumer {

    /**
     * The same number can mean different things in different methods; for example, 14 is listed
     * only in test, and 16 only in the two-argument test.
     */
    public final int kind;

    public MappingFunction(final int kind) {
        this.kind = kind;
    }

    /**
     * The context is not stored; this behaves like the one-argument constructor.
     */
    public MappingFunction(Context target, final int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object me) {
        switch (kind) {
            case 5: {
                return ((Account) ((AccountEntry) me).account).status != Expiry.EXPIRED;
            }
            case 14: {
                return (Boolean) me;
            }
        }
        return (Boolean) me;
    }

    @Override
    public void accept(Object me) {
        switch (kind) {
            case 18: {
                final Throwable it = (Throwable) me;
                Logs.LOG.error(it);
                break;

            }
        }
    }

    @Override
    public boolean test(Object me, Object other) {
        switch (kind) {
            case 16: {
                KeyValuePair one = (KeyValuePair) me;
                KeyValuePair two = (KeyValuePair) other;
                GeoFix geo = (GeoFix) one.key;
                GeoFix otherGeo = (GeoFix) two.key;
                if (GeoUtils.fixesEqual(geo, otherGeo, false)) {
                    Place place = (Place) one.value;
                    Place otherPlace = (Place) two.value;
                    return GeoUtils.pointsEqual(place.point, otherPlace.point) && Objects.equals(place.address, otherPlace.address);
                }
                return false;
            }
        }
        return Objects.equals((Float) me, (Float) other);
    }

    @Override
    public Object apply(Object me) {
        switch (kind) {
            case 0: {
                return (Long) ((Pair) me).first;
            }
            case 1: {
                return (Record) (RegistryItem) me;
            }
            case 2: {
                KeyValuePair x = (KeyValuePair) me;
                return (Key) x.key;
            }
            case 3: {
                StreamOwner x = (StreamOwner) me;
                EventStream stream = x.stream();
                OwnerMapper mapper = new OwnerMapper(x, 1);
                return Observables.wrapMapped(new MappedStream(stream, mapper, 1));
            }
            case 4: {
                Collection things = (Collection) me;
                // Takes the first element in the collection's iteration order, and returns an
                // empty Optional for an empty collection.
                return things.isEmpty() ? Optional.empty() : Optional.of((MerchantGateways) things.iterator().next());
            }
            case 6: {
                List x = (List) me;
                // Duplicates collapse, and list order is not kept.
                return new HashSet<>(x);
            }
            case 7: {
                return Optional.ofNullable(((Account) ((ProfileUpdate) me).account).displayName);
            }
            case 8: {
                return Optional.ofNullable(((Account) ((BillingUpdate) me).account).description);
            }
            case 9: {
                return Optional.ofNullable(((Account) ((WalletUpdate) me).account).displayName);
            }
            case 10: {
                // Refresh and sync events are mapped to TRUE; their content is ignored.
                RefreshEvent x = (RefreshEvent) me;
                return Boolean.TRUE;
            }
            case 11: {
                SyncEvent x = (SyncEvent) me;
                return Boolean.TRUE;
            }
            case 12: {
                Optional x = (Optional) me;
                // A present value is mapped through ValueMapper(14); an absent one becomes an
                // empty maybe.
                return (Eventual) x.map(new ValueMapper(14)).orElse(Observables.wrapMaybe(Empties.INSTANCE));
            }
            case 13: {
                final var x = (Money) me;
                return Optional.of(x);
            }
            case 17: {
                Collection x = (Collection) me;
                // The collection is ignored; a fixed completable is returned.
                return Observables.wrapCompletable(Elements.INSTANCE);
            }
            case 20: {
                Collection x = (Collection) me;
                // Only a collection with exactly one candidate emits it; zero or several
                // candidates give an empty maybe.
                if (x.size() != 1) {
                    return Observables.wrapMaybe(Empties.INSTANCE);
                }
                return Eventual.of((Candidate) x.iterator().next());
            }
            case 22: {
                String x = (String) me;
                return Placeholder.INSTANCE;
            }
            case 23: {
                final String x = (String) me;
                return x;
            }
            case 24: {
                List x = (List) me;
                // The filtered list is a new list, and the input list is not changed.
                return (List) x.stream()
                        .filter(new ItemFilter(2))
                        .collect(Collectors.toList());
            }
            case 25: {
                Entry x = (Entry) me;
                return Optional.ofNullable(x.value);
            }
            case 27: {
                return Optional.ofNullable(((PaymentController) (PaymentView) me).payment.method);
            }
            case 28: {
                return Optional.ofNullable(((PaymentState) me).selection);
            }

            default: {
                // Any kind without its own case here, such as 15, 19, 21 or 26, reads a Details
                // comment.
                return Optional.ofNullable(((Details) me).comment);
            }
        }
    }

}
