/*
 * Builds a TransferGate from the shared header and the decoded TransferPayload's id, amount,
 * currency, recipient and description, passing null for all five when no payload was decoded.
 */
package paygate;

import gates.GateItem;

import model.GatePayload;
import model.PayloadSchema;
import model.TransferPayload;

import paymodel.GateHeader;

import transfer.TransferGate;

public final class TransferMapper extends PayGateMapper {

    public TransferMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        TransferPayload r = (TransferPayload) relay;
        return new TransferGate(intermediateRelay, r != null ? r.id : null, r != null ? r.amount : null, r != null ? r.currency : null, r != null ? r.recipient : null, r != null ? r.description : null);
    }
}
