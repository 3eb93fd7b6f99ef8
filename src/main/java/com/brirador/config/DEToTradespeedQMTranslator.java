/*
 * Sets OrdType "hm" on new orders and replaces, then delegates to DEToTradespeedTranslator, which
 * stamps its client ID and passes the message on to TradeSpeedTranslator. Cancels are inherited as
 * is.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DEToTradespeedQMTranslator extends DEToTradespeedTranslator {
    private static final String ORDTYPE = "hm";
    public DEToTradespeedQMTranslator() {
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
