/*
 * Builds an OrderLinkGate from the shared header only, with both link fields null; the decoded
 * payload must still cast to OrderRefPayload or a ClassCastException is thrown.
 */
package paygate;

import gates.GateItem;

import model.GatePayload;
import model.OrderRefPayload;
import model.PayloadSchema;

import orderlink.OrderLinkGate;

import paymodel.GateHeader;

public final class OrderRefMapper extends PayGateMapper {

    public OrderRefMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        OrderRefPayload r = (OrderRefPayload) relay;

        return new OrderLinkGate(intermediateRelay, null, null);
    }
}
