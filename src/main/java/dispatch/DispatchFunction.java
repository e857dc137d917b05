/*
 * Packs many unrelated single-method callbacks into one class: each instance stores an int kind,
 * and the methods that switch on it use it to choose how to treat their argument. The same kind
 * value means different things in different methods. Each switch ends in a default branch, so a
 * kind not listed in a method runs that method's default and casts the argument for it. Branches
 * cover tracking cleanup, endpoint registration and JSON restoration, error classification,
 * loading transport contexts from SQLite, card-number normalization, UI event creation and
 * registrar creation. describeMinSdk, the two-argument test, map, bind and then ignore kind.
 */
package dispatch;

import account.AccountAction;
import account.AccountEvent;

import actions.ChannelAction;
import actions.ChannelEvent;
import actions.RestrictionAction;
import actions.RestrictionEvent;

import app.card.Lists;

import app.fare.FareInstruments;

import app.registry.Entry;
import app.registry.Instrument;

import cardinput.CardNumberFormatter;

import channels.Channel;

import ciphers.CipherInfo;
import ciphers.CipherSuite;

import codec.EndpointCodec;

import common.ComponentLookup;
import common.ContextBuilder;

import components.RegistrarFactory;

import documents.Document;

import endpoints.Endpoint;
import endpoints.EndpointRegistry;

import errors.ErrorCodes;

import forms.DocumentForm;

import functions.PairPredicate;
import functions.ValueConsumer;
import functions.ValueMapper;
import functions.ValuePredicate;

import gallery.PickedImage;

import geo.GeoFix;

import holders.ValueHolder;

import imaging.ImageAction;
import imaging.ImageEvent;
import imaging.ImageRequest;

import items.ItemBinder;
import items.ItemView;
import items.RestrictionChoice;

import json.JsonArray;
import json.JsonObject;

import location.LocationRequirement;

import logging.AppLogger;

import model.PaymentItem;
import model.TrackedEvent;

import numbers.Numbers;

import parsing.EndpointParser;
import parsing.FlagParser;

import persistence.DatabaseFunction;

import pinning.CertificatePins;

import priorities.PriorityMapping;

import results.Result;

import routes.Route;

import screens.DocumentScreen;

import suppliers.MapFactory;

import text.StringMapper;

import tracking.TrackedEvents;

import transport.TransportContext;

import units.Signal;

import validation.ValidationState;

import versions.ContextValueReader;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class DispatchFunction implements ValueMapper, ValueConsumer, ValuePredicate, DatabaseFunction, ContextValueReader, ItemBinder, Continuation, RegistrarFactory, StringMapper, PairPredicate {
    // Selects which of the shared callbacks this instance performs.
    public final int kind;

    public DispatchFunction(int kind){
        this.kind = kind;
    }

    public DispatchFunction(Object source, int kind){
        this.kind = kind;
    }

    /**
     * Unchecked cast: any object that is not a MeasurementManager throws ClassCastException.
     */
    public static MeasurementManager toMeasurementManager(Object obj) {
        return (MeasurementManager) obj;
    }

    @Override
    public String describeMinSdk(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
    }

    @Override
    public void accept(Object obj) {
        switch (kind){
            case 1:
                TrackedEvent event = (TrackedEvent) obj;
                TrackedEvents.active.remove(event.getKey());
                break;
            default:
                Endpoint[] injections = (Endpoint[]) obj;
                EndpointRegistry.getInstance().add(injections);
        }
    }

    @Override
    public boolean test(Object obj) {
        switch (kind){
            case 2:
                return (LocationRequirement) obj == LocationRequirement.LOCATION_PROVIDERS;
            case 3:
                // Keeps fixes that have not yet been marked handled.
                return !((GeoFix) obj).handled;
            case 4:
                PaymentItem item = (PaymentItem) obj;
                Instrument instrument = item.getInstrument();
                // An item passes when its instrument is in either the supported or the fallback
                // set. The fallback set is checked only when supported misses.
                return FareInstruments.supported.contains(instrument) || FareInstruments.fallback.contains(item.getInstrument());
            case 6:
                return ErrorCodes.classify((Throwable) obj) == 3;
            case 7:
                int status = ErrorCodes.classify((Throwable) obj);
                return status == 4 || status == 3;
            case 13:
                Boolean bool = (Boolean) obj;
                // Auto-unboxing means a null Boolean throws NullPointerException here instead of
                // returning false.
                return bool;
            default:
                return ErrorCodes.classify((Throwable) obj) == 4;
        }
    }

    @Override
    public boolean test(Object first, Object second) {
        // Routes are equal by id alone. The first route's id must be non-null, or the equals call
        // throws.
        return ((Route) first).id.equals(((Route) second).id);
    }

    @Override
    public Object apply(Object obj) {
        switch (kind){
            case 0:
                return(((Entry)obj).value);
            case 5:
                SQLiteDatabase database = (SQLiteDatabase)obj;
                // Only transport contexts referenced by at least one event row are returned, each
                // once because of DISTINCT. Columns are read by position: 1 backend name, 2
                // priority, 3 extras.
                Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    ArrayList contexts = new ArrayList();
                    while (cursor.moveToNext()) {
                        ContextBuilder builder = TransportContext.builder();
                        builder.setBackendName(cursor.getString(1));
                        builder.priority = PriorityMapping.fromValue(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Extras are stored as Base64 text, and flag 0 is Base64.DEFAULT. A null
                        // column stays null and is not decoded.
                        builder.extras = extras == null ? null : Base64.decode(extras, 0);
                        contexts.add(builder.build());
                    }
                    return contexts;
                } finally {
                    // Closing in finally releases the cursor even when building a row throws.
                    cursor.close();
                }
            case 9:
                // An empty Optional gives a null input to Lists.nullIfBlank. Whenever that returns
                // null, the result is an empty Optional.
                String input = (String) ((Optional) obj).orElse(null);
                AppLogger cardLogger = CardNumberFormatter.LOGGER;
                String normalized = Lists.nullIfBlank(input);
                if (normalized != null) {
                    // Strip spaces and keep at most 19 characters.
                    normalized = normalized.replaceAll(" ", "");
                    // Example: "4111 1111 1111 1111 1234 5" has 21 characters once its spaces are
                    // removed and is cut to "4111111111111111123". Only space characters are
                    // removed; tabs or dashes stay.
                    if (normalized.length() > 19) {
                        normalized = normalized.substring(0, 19);
                    }
                }
                return Optional.ofNullable(normalized);
            case 10:
                return new RestrictionEvent(RestrictionAction.CHOOSE_RESTRICTION, ((RestrictionChoice)obj).value);
            case 11:
                // An exit carries no restriction value, so the input is ignored.
                return new RestrictionEvent(RestrictionAction.EXIT_FOREVERMORE, (Integer)null);
            case 17:
                return new AccountEvent(AccountAction.LOGOUT_ACCOUNT, null);
            case 18:
                AppLogger flagLogger = FlagParser.LOGGER;
                // Returns the shared Signal instance for any input.
                return Signal.INSTANCE;
            case 19:
                // Restores an endpoint from its serialized JSON form.
                String u = (String) obj;
                AppLogger parserLogger = EndpointParser.LOGGER;
                Endpoint endpoint = null;
                // Null or blank text gives null without parsing. Otherwise fields missing from the
                // JSON default to null, except port and certPublicKeyHashes, which are parsed from
                // an empty string when absent.
                if (Lists.nullIfBlank(u) != null) {
                    JsonObject json = new JsonObject(u);
                    String scheme = json.optString("scheme", null);
                    String host = json.optString("host", null);
                    Integer port = Numbers.parseIntOrNull(json.optString("port", ""));
                    String sni = json.optString("sni", null);
                    String hostHeader = json.optString("hostHeader", null);
                    String tlsStrategy = json.optString("tlsStrategy", null);
                    Object cipherValue = json.values.get("cipherInfo");
                    // cipherInfo is read raw from the value map and is used only when it is itself
                    // a JSON object. Any other value means no cipher info.
                    JsonObject cipherJson = cipherValue instanceof JsonObject ? (JsonObject) cipherValue : null;
                    String transport = json.optString("transport", null);
                    String recordAncestorId = json.optString("recordAncestorId", null);
                    String sourceInfo = json.optString("sourceInfo", null);
                    byte[][] hashes = EndpointCodec.decodeHashes(json.optString("certPublicKeyHashes", ""));
                    String certHostname = json.optString("certHostname", null);
                    // Pins are created when either the hashes or the certificate hostname is
                    // present, and stay null only when both are missing.
                    CertificatePins pins = hashes == null && certHostname == null ? null : new CertificatePins(hashes, certHostname);
                    endpoint = Endpoint.create(scheme, host, port, sni, hostHeader, EndpointCodec.parseTlsStrategy(tlsStrategy), pins, null);
                    // When Endpoint.create returns null, none of the later fields are set and null
                    // is returned.
                    if (endpoint != null) {
                        endpoint.recordAncestorId = recordAncestorId;
                        endpoint.sourceInfo = sourceInfo;
                        CipherInfo cipherInfo = null;
                        if (cipherJson != null) {
                            JsonArray suites = cipherJson.getArray("suites");
                            String strategy = cipherJson.optString("strategy", null);
                            List list = new ArrayList();
                            for (int index = 0, size = suites.values.size(); index < size; ++index) {
                                int suiteId = suites.getInt(index);
                                // Each lookup reads the suite map through Lists.getOrCreate and
                                // stores the result back into CipherSuite.byId before indexing it
                                // by id.
                                CipherSuite suite = (CipherSuite) (CipherSuite.byId = (Map) Lists.getOrCreate(CipherSuite.byId, new MapFactory(19))).get(suiteId);
                                if (suite != null) {
                                    list.add(suite);
                                } else {
                                    // Unknown suite ids are logged and skipped, so the list can be
                                    // shorter than the JSON array. For example, three ids with one
                                    // unknown give a two-element list.
                                    EndpointParser.LOGGER.warn("Tried to deserialize not existing cipher: ".concat(String.valueOf(suiteId)));
                                }
                            }
                            cipherInfo = new CipherInfo(EndpointCodec.parseCipherStrategy(strategy), list);
                        }
                        endpoint.cipherInfo = cipherInfo;
                        endpoint.transport = transport;
                    }
                }
                if (endpoint != null) {
                    // Marks the endpoint as restored from serialized form. This is skipped when
                    // parsing produced no endpoint.
                    endpoint.restored = true;
                }
                return endpoint;
            case 20:
                return new ChannelEvent(ChannelAction.SWITCH_CHANNEL, (Channel) obj);
            case 24:
                return ((Result) obj).value;
            case 25:
                return new ValueHolder(obj);
            case 27:
                PickedImage picked = (PickedImage) obj;
                // A pick with existing text becomes an edit of that image, otherwise a fresh set.
                // Both carry the source and existing values in the request.
                ImageAction action = Lists.hasText(picked.existing) ? ImageAction.EDIT_IMAGE : ImageAction.SET_IMAGE;
                return new ImageEvent(action, new ImageRequest(picked.source, picked.existing));
            default:
                // Every kind not matched above lands here and must pass a Document, or the cast
                // throws.
                return new ImageEvent(ImageAction.SET_DOCUMENT_IMAGE, (Document) obj);
        }
    }

    @Override
    public Object map(String obj) {
        // Identity mapping: returns the same string unchanged.
        return obj;
    }

    @Override
    public void bind(Object obj, ItemView view) {
        // Copies the form's document, title, validation state and note into the matching screen
        // widgets, reading each holder's current value once per bind.
        DocumentForm form = (DocumentForm)obj;
        DocumentScreen screen = (DocumentScreen)view;
        screen.documentView.show((Document)form.document.get());
        screen.inputField.setText((String)form.title.get());
        screen.inputField.setState((ValidationState)form.validation.get());
        screen.label.setText((String)form.note.get());
    }

    @Override
    public Object create(ComponentLookup obj) {
        switch (kind){
            case 8:
                // Kind 8 delegates to FirebaseInstallationsRegistrar and every other kind to
                // AbtRegistrar. Both receive the same lookup.
                return FirebaseInstallationsRegistrar.a(obj);
            default:
                return AbtRegistrar.a(obj);
        }
    }

    @Override
    public Object then(Task task) {
        // Ignores the task and always completes with the boxed Integer -1.
        return -1;
    }
}
