/*
 * Adjusts outbound orders, replaces and cancels in place by copying SendingTime into TransactTime
 * and setting DeliverToSubID to the class constant; cancels also get an empty CxlType. Inbound
 * executions pass through unchanged, except that ExecTransType 3 is rewritten to 0.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NYMEXTranslator extends AbstractTranslator {

    private static final String DELIVERTOSUB = "NXTEST1";
    /**
     * Constructor for NYMEXTranslator.
     *
     */
    public NYMEXTranslator()
    {
        super();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DELIVERTOSUB);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        ord.setCxlType("");
        ord.setDeliverToSubID(DELIVERTOSUB);
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord.TransactTime = ord.SendingTime;
        ord.setDeliverToSubID(DELIVERTOSUB);
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        // Any other ExecTransType is left as received; a null ExecTransType throws here, because
        // equals is called on the field.
        if (exec.ExecTransType.equals("3"))
            exec.ExecTransType = "0";
        return exec;
    }

}
