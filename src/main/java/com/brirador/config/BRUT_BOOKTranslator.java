/*
 * Sets ExecBroker to the value of field B on new orders, replaces and cancels, changing each
 * message in place and returning it. B is protected and not final, so a subclass may substitute
 * another broker value.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BRUT_BOOKTranslator extends AbstractTranslator {

    protected String B = "B";
    public BRUT_BOOKTranslator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.ExecBroker = B;
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws
        Exception {
        ord.ExecBroker = B;
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws
        Exception {
        ord.ExecBroker = B;
        return ord;
    }

}
