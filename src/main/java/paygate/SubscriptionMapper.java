/*
 * Fills a BillingGate from the shared header and the decoded SubscriptionPayload's id, amount,
 * currency and description; when the decoder returned null, all four are passed as null.
 */
package paygate;

import billing.BillingGate;

import gates.GateItem;

import model.GatePayload;
import model.PayloadSchema;
import model.SubscriptionPayload;

import paymodel.GateHeader;

public final class SubscriptionMapper extends PayGateMapper {

    public SubscriptionMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        SubscriptionPayload r = (SubscriptionPayload) relay;
        return new BillingGate(intermediateRelay, r != null ? r.id : null, r != null ? r.amount : null, r != null ? r.currency : null, r != null ? r.description : null);
    }
}
