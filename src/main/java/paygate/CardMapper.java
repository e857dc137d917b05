/*
 * Builds a CardGate from the shared header plus the card id and masked number of the decoded
 * CardPayload, passing null for both when no payload was decoded.
 */
package paygate;

import gates.GateItem;

import model.CardPayload;
import model.GatePayload;
import model.PayloadSchema;

import paymodel.CardGate;
import paymodel.GateHeader;

public final class CardMapper extends PayGateMapper {

    public CardMapper(PayloadSchema config) {
        super(config);
    }

    @Override
    public final GateItem build(GateHeader intermediateRelay, GatePayload relay) {
        CardPayload r = (CardPayload) relay;
        return new CardGate(intermediateRelay, r != null ? r.cardId : null, r != null ? r.maskedNumber : null);
    }
}
