/*
 * Builds a BillingGate, the same gate type the invoice and subscription mappers build, from the
 * shared header and the decoded RefundPayload's id, amount, currency and description, each null
 * without a payload.
 */
package paygate;

import billing.BillingGate;

import gates.GateItem;

import model.GatePayload;
import model.PayloadSchema;
import model.RefundPayload;

import paymodel.GateHeader;

public final class RefundMapper extends PayGateMapper {

    public RefundMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        RefundPayload r = (RefundPayload) relay;
        return new BillingGate(intermediateRelay, r != null ? r.id : null, r != null ? r.amount : null, r != null ? r.currency : null, r != null ? r.description : null);
    }
}
