/*
 * Builds a WalletGate from the shared header and the constant 3; the payload is cast to
 * WalletPayload but none of its fields are read.
 */
package paygate;

import gates.GateItem;

import model.GatePayload;
import model.PayloadSchema;
import model.WalletPayload;

import paymodel.GateHeader;

import wallet.WalletGate;

public final class WalletMapper extends PayGateMapper {

    public WalletMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        WalletPayload r = (WalletPayload) relay;
        return new WalletGate(intermediateRelay, 3);
    }
}
