/*
 * Turns a decoded ChargePayload into a PhoneAccount made of the shared header and the payload's
 * phone, which is null when no payload was decoded.
 */
package paygate;

import account.PhoneAccount;

import gates.GateItem;

import model.ChargePayload;
import model.GatePayload;
import model.PayloadSchema;

import paymodel.GateHeader;

public final class ChargeMapper extends PayGateMapper {

    public ChargeMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        ChargePayload r = (ChargePayload) relay;
        return new PhoneAccount(intermediateRelay, r != null ? r.phone : null);
    }
}
