/*
 * Builds a BankGate from the shared header plus the bank name and account number of the decoded
 * BankPayload; when decoding yielded no payload, both fields are null.
 */
package paygate;

import bank.BankGate;

import gates.GateItem;

import model.BankPayload;
import model.GatePayload;
import model.PayloadSchema;

import paymodel.GateHeader;

public final class BankMapper extends PayGateMapper {

    public BankMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        BankPayload r = (BankPayload) relay;
        return new BankGate(intermediateRelay, r != null ? r.bankName : null, r != null ? r.accountNumber : null);
    }
}
