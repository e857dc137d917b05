/*
 * Builds a PayoutGate from the shared header and the constant 3; the payload is only cast, so a
 * non-PayoutPayload throws ClassCastException.
 */
package paygate;

import gates.GateItem;

import model.GatePayload;
import model.PayloadSchema;
import model.PayoutPayload;

import paymodel.GateHeader;

import payout.PayoutGate;

public final class PayoutMapper extends PayGateMapper {

    public PayoutMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        PayoutPayload r = (PayoutPayload) relay;
        return new PayoutGate(intermediateRelay, 3);
    }
}
