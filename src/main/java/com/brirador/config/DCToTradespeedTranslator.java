/*
 * Gives every new order, replace and cancel the client ID held in CLIENT_ID, then delegates to the
 * same-named TradeSpeedTranslator method and returns its message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DCToTradespeedTranslator extends TradeSpeedTranslator {

    private static final String CLIENT_ID="1521";
    public DCToTradespeedTranslator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // The assignment comes before the super call, so the parent works on the order with this ID
      // in place.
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
