/*
 * Builds a GiftGate from the shared header and the constant 3 alone; the cast still throws
 * ClassCastException if the decoded payload is not a GiftPayload.
 */
package paygate;

import gates.GateItem;

import gift.GiftGate;

import model.GatePayload;
import model.GiftPayload;
import model.PayloadSchema;

import paymodel.GateHeader;

public final class GiftMapper extends PayGateMapper {

    public GiftMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        GiftPayload r = (GiftPayload) relay;
        return new GiftGate(intermediateRelay, 3);
    }
}
