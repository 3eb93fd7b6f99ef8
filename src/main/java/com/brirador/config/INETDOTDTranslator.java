/*
 * Adapts outgoing new, replace and cancel messages for the "DOTD" broker route by setting fields
 * on the message passed in and returning that same object. New orders and replaces follow one
 * identical rule set, while cancels only receive the broker code and the "NX" deliver-to sub-ID.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class INETDOTDTranslator extends AbstractTranslator
{

    private final String EXECBROKER_VAL = "DOTD";
    private String deliverToSenderSubID = "NX";
    
    private String className = getClass().getName();

    /**
     * New order version
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        // A null OrdType throws NullPointerException, and any value other than "P" overwrites
        // ExecInst with "N".
        if (ord.OrdType.equals("P"))
            ord.ExecInst = "P";
        else
            ord.ExecInst = "N";

        // Other sides keep whatever LocateReqd they arrived with.
        if (ord.Side.equals("5"))
            ord.LocateReqd = "N";

        ord.ExecBroker = EXECBROKER_VAL;
        // The literal is the receiver, so a null TimeInForce passes through unchanged and only "0"
        // is rewritten: "0" becomes "R", while "3" stays "3".
        ord.TimeInForce = "0".equals(ord.TimeInForce) ? "R" : ord.TimeInForce;
        ord.setDeliverToSubID(deliverToSenderSubID);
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
        ord.setDeliverToSubID(deliverToSenderSubID);
        return ord;
    }

    /**
     * Order cancel
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord.ExecBroker = EXECBROKER_VAL;
        ord.setDeliverToSubID(deliverToSenderSubID);
        return ord;
    }

    
    public String getVersion()
    {
        return "4.0_1";
    }

    /**
     * 
     * Constructor.
     * 
     */

    public INETDOTDTranslator()
    {
        Log.notice(className," child constructor getVersion() " , getVersion());      
    }

}
