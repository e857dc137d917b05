/*
 * Converts a stored pay-gate record into a GateItem: the record's serialized payload is decoded
 * with the schema given at construction, the record's own columns are copied into a GateHeader,
 * and both go to the subclass's build. A decoding IOException is logged as a warning and yields
 * null, so callers of apply or convert must accept null results.
 */
package paygate;

import app.card.DataUtils;

import app.registry.PayGateRecord;

import checkout.Logger;

import gates.GateItem;

import model.GatePayload;
import model.PayloadSchema;

import paymodel.GateHeader;

import serialization.DecodedPayload;

import java.io.IOException;
import java.util.function.Function;

public abstract class PayGateMapper implements Function<PayGateRecord, GateItem> {
    public static final Logger log = Logger.getLogger(PayGateMapper.class);
    public final PayloadSchema config;

    public abstract GateItem build(GateHeader intermediateRelay, GatePayload relay);

    public PayGateMapper(PayloadSchema config) {
        this.config = config;
    }

    @Override
    public final GateItem apply(PayGateRecord relay)
    {
        return convert(relay);
    }

    public final GateItem convert(PayGateRecord relay) {
        GatePayload r = null;
        DecodedPayload p;
        try {
            // the deserializer may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            p = DataUtils.deserialize(relay.payload, config);
        } catch (IOException e) {
            log.warn("Issue during deserialization pay-gate payload", new Object[]{e});
            return null;
        }
        // A null from the deserializer reaches build as a null payload, which is why each subclass
        // guards every field read with a null check.
        GatePayload payload = p != null ? ((GatePayload) p) : r;
        return build(new GateHeader(
                    relay.tariffId, relay.provider, relay.reference, relay.amount, relay.currency, relay.status,
                    relay.title, relay.details, relay.createdAt, relay.updatedAt, relay.expiresAt, relay.ownerId, relay.orderId
        ), payload);
    }
}
