/*
 * Sets OrdType "s" on new orders and replaces, then delegates to DEToTradespeedTranslator, which
 * stamps its client ID and passes the message on to TradeSpeedTranslator. Cancels are inherited as
 * is.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DEToTradespeedEGTranslator extends DEToTradespeedTranslator {
    private static final String ORDTYPE = "s";
    public DEToTradespeedEGTranslator() {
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
