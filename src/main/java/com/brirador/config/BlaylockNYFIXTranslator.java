/*
 * Adds fixed routing headers for a NYFIX route: each new order, replace and cancel gets
 * DeliverToSubID "ARCA", and only replaces and cancels also get DeliverToCompID "TAL2". The passed
 * message is changed in place and returned.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BlaylockNYFIXTranslator extends AbstractTranslator {
    
    public BlaylockNYFIXTranslator() {
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.setDeliverToSubID("ARCA");
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setDeliverToSubID("ARCA");
        ord.setDeliverToCompID("TAL2");
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setDeliverToSubID("ARCA");
        ord.setDeliverToCompID("TAL2");
        return ord;
    }
}
