/*
 * Stamps new orders, replaces and cancels with the same client ID value as
 * DCToTradespeedTranslator2 and delegates to TradeSpeedTranslator in the same way, returning the
 * parent's message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DCToTradespeedTranslator2R extends TradeSpeedTranslator {

    private static final String CLIENT_ID="1092";
    public DCToTradespeedTranslator2R() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // The ID is set before delegation so the parent step receives it already filled in.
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
