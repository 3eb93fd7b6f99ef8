/*
 * Fills a few constant fields on outbound new orders, replaces and cancels, changing each message
 * in place and returning it without calling AbstractTranslator's versions. Every path copies
 * SendingTime into TransactTime and sets IDSource to "1"; new orders and replaces also get
 * HandlInst "1", and cancels get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InvestecTranslator extends AbstractTranslator {
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "1";
        ord.HandlInst = "1";
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.setCxlType("");
        ord.IDSource = "1";
        return ord;
    }


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.TransactTime = ord.SendingTime;
        ord.IDSource = "1";
        ord.HandlInst = "1";
        return ord;
    }
}
