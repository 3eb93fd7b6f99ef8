/*
 * For new orders and replaces, sets OrdType "hm" and then delegates to
 * DETradespeedEquityTranslator, which adds its client ID before TradeSpeedTranslator runs. Cancels
 * use the inherited handling.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DEToTradespeedQM2Translator extends DETradespeedEquityTranslator {
    private static final String ORDTYPE = "hm";
    public DEToTradespeedQM2Translator() {
        // Calls the overriding getVersion, so the startup log reports this class's version string.
        Log.notice(className, " child getVersion() ", getVersion());
    }

    public String getVersion() {
        return "4.0_2";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      ord.OrdType = ORDTYPE;
      return super.setOrderSpecificData(ord);
    }
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.OrdType = ORDTYPE;
        return super.setOrderReplaceSpecificData(ord);
    }
}
