/*
 * Sets DeliverToSubID to "DTM" on each outbound order, replace and cancel, then lets
 * LehmanSMF_LMXTranslatorV1 finish the translation.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ING_LehmanSMF_LMXTranslatorV1 extends LehmanSMF_LMXTranslatorV1 {
    public String getVersion() {
        return "1.0_04-21-2009";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The value is set on the caller's object before delegating, so the superclass sees it
        // already in place.
        ord.setDeliverToSubID("DTM");
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setDeliverToSubID("DTM");
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setDeliverToSubID("DTM");
        return super.setOrderCancelSpecificData(ord);
    }
}
