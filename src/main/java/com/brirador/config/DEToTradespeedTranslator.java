/*
 * Writes a fixed client ID into each new order, replace and cancel, then returns what the matching
 * TradeSpeedTranslator method produces. The EG, HL, QM, FUT and Log translators build on this
 * class.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DEToTradespeedTranslator extends TradeSpeedTranslator {

    private static final String CLIENT_ID="1525";
    public DEToTradespeedTranslator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // The ID is set on the incoming object before the parent call, so the parent receives it.
      ord.ClientID = CLIENT_ID;
      return super.setOrderSpecificData(ord);
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.ClientID = CLIENT_ID;
            return super.setOrderReplaceSpecificData(ord);
    }
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.ClientID = CLIENT_ID;
        return super.setOrderCancelSpecificData(ord);
    }
}
