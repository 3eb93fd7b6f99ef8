/*
 * Writes a fixed client ID into each new order, replace and cancel, then returns the matching
 * TradeSpeedTranslator result. It is the parent of the EG2, HL2 and QM2 translators.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DETradespeedEquityTranslator extends TradeSpeedTranslator {

    private static final String CLIENT_ID="1006";
    public DETradespeedEquityTranslator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // The ID is set before the super call so the parent receives it already in place.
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
