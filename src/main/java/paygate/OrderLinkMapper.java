/*
 * Builds an OrderLinkGate from the shared header with the order id and url of the decoded
 * OrderLinkPayload, or with nulls in both when no payload was decoded.
 */
package paygate;

import gates.GateItem;

import model.GatePayload;
import model.OrderLinkPayload;
import model.PayloadSchema;

import orderlink.OrderLinkGate;

import paymodel.GateHeader;

public final class OrderLinkMapper extends PayGateMapper {

    public OrderLinkMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        OrderLinkPayload r = (OrderLinkPayload) relay;

        return new OrderLinkGate(intermediateRelay, r != null ? r.orderId : null, r != null ? r.url : null);
    }
}
