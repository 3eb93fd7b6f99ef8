/*
 * Prepares outgoing new-order, replace and cancel messages by stamping each with security type
 * "FUT" and a fixed client ID. It then passes the message to the matching TradeSpeedTranslator
 * method and returns that method's result unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DCToTradespeedFUTTranslator extends TradeSpeedTranslator {
    private static final String FUT = "FUT";
    private static final String CLIENT_ID="1424";
    public DCToTradespeedFUTTranslator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Both fields are written before the super call, so the parent receives the order with
        // them already set.
        ord.SecurityType = FUT;
        ord.ClientID = CLIENT_ID;
        return super.setOrderSpecificData(ord);
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.SecurityType = FUT;
        ord.ClientID = CLIENT_ID;
            return super.setOrderReplaceSpecificData(ord);
    }
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.SecurityType = FUT;
        ord.ClientID = CLIENT_ID;
        return super.setOrderCancelSpecificData(ord);
    }
}
