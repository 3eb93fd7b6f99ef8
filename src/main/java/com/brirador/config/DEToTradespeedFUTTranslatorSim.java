/*
 * Stamps new orders, replaces and cancels with security type "FUT" and its own client ID, then
 * calls TradeSpeedTranslator directly. The futures marking matches DEToTradespeedFUTTranslator,
 * but the client ID is set here rather than inherited.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DEToTradespeedFUTTranslatorSim extends TradeSpeedTranslator {
    private static final String FUT = "FUT";
    /**
     * This value equals the client ID used by DEToTradespeedTranslatorSim.
     */
    private final static String CLIENT_ID = "1214";

    public DEToTradespeedFUTTranslatorSim() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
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
