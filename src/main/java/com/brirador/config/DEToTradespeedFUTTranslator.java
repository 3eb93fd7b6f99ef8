/*
 * Marks new orders, replaces and cancels with security type "FUT" and delegates to
 * DEToTradespeedTranslator. Each message therefore also gets that class's client ID before
 * TradeSpeedTranslator handles it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DEToTradespeedFUTTranslator extends DEToTradespeedTranslator {
    private static final String FUT = "FUT";
    public DEToTradespeedFUTTranslator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Chaining through DEToTradespeedTranslator rather than TradeSpeedTranslator is what
        // supplies the client ID here.
        ord.SecurityType = FUT;
        return super.setOrderSpecificData(ord);
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.SecurityType = FUT;
            return super.setOrderReplaceSpecificData(ord);
    }
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.SecurityType = FUT;
        return super.setOrderCancelSpecificData(ord);
    }
}
