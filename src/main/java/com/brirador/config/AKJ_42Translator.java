/*
 * Stamps a fixed ClientID onto every outbound order, replace and cancel before the
 * BroadCortTranslator parent processes them.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * note this makes no attempt to mod the execInst vals
 *
 */
public class AKJ_42Translator extends BroadCortTranslator {

    /**
     * Protected and non-final, so a subclass can supply its own identifier. It is set before each
     * parent call, so the parent sees it.
     */
    protected String clientId = "PORTWARE";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.ClientID = clientId;
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.ClientID = clientId;
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.ClientID = clientId;
        return super.setOrderCancelSpecificData(ord);
    }
}
