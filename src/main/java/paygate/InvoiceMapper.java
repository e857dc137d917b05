/*
 * Builds a BillingGate from the shared header and the id, amount, currency and description of the
 * decoded InvoicePayload; each of the four is null when decoding produced no payload.
 */
package paygate;

import billing.BillingGate;

import gates.GateItem;

import model.GatePayload;
import model.InvoicePayload;
import model.PayloadSchema;

import paymodel.GateHeader;

public final class InvoiceMapper extends PayGateMapper {

    public InvoiceMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        InvoicePayload r = (InvoicePayload) relay;
        return new BillingGate(intermediateRelay, r != null ? r.id : null, r != null ? r.amount : null, r != null ? r.currency : null, r != null ? r.description : null);
    }
}
