/*
 * Sets route fields for the "MOPP" broker on outgoing messages, changing the object passed in and
 * returning it. New orders and replaces share one rule set for ExecInst, LocateReqd and
 * TimeInForce, and cancels get only the broker code. Unlike the DOT routes, no deliver-to sub-ID
 * is set on any message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class INETMOPPTranslator extends AbstractTranslator
{

    private final String EXECBROKER_VAL = "MOPP";

    private String className = getClass().getName();

    /**
     * New order version
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // A null OrdType throws NullPointerException, and anything but "P" forces ExecInst to "N".
        if (ord.OrdType.equals("P"))
            ord.ExecInst = "P";
        else
            ord.ExecInst = "N";

        if (ord.Side.equals("5"))
            ord.LocateReqd = "N";

        ord.ExecBroker = EXECBROKER_VAL;
        // Only "0" maps to "R"; null and every other value, such as "3", are kept as they are.
        ord.TimeInForce = "0".equals(ord.TimeInForce) ? "R" : ord.TimeInForce;
        return ord;
    }

    /**
     * Order replace
     * 
     * @param ord
     * @return OrderReplace
     * @throws Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        if (ord.OrdType.equals("P"))
            ord.ExecInst = "P";
        else
            ord.ExecInst = "N";

        if (ord.Side.equals("5"))
            ord.LocateReqd = "N";

        ord.ExecBroker = EXECBROKER_VAL;
        ord.TimeInForce = "0".equals(ord.TimeInForce) ? "R" : ord.TimeInForce;
        return ord;
    }

    /**
     * Order cancel
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.ExecBroker = EXECBROKER_VAL;
        return ord;
    }

    public String getVersion()
    {
        return "4.0_1";
    }
    
    /**
     * 
     * Constructor
     * 
     */

    public INETMOPPTranslator()
    {
        Log.notice(className," child constructor getVersion() ", getVersion());
    }

}
