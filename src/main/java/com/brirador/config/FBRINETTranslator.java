/*
 * Fills routing fields for new, replace and cancel orders on one outbound route, editing the
 * message passed in and returning that same object rather than a copy. New and replace orders set
 * ExecInst from OrdType, clear the locate requirement for one side value, and map TimeInForce "0"
 * to "R"; cancels only get the broker and the deliver-to sub-ID.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class FBRINETTranslator extends AbstractTranslator {

    private final String EXECBROKER_VAL = "INET";
    private String deliverToSenderSubID = "NX";
    
    /**
     * Uses the runtime class, so a subclass instance logs under the subclass's name.
     */
    private String className = this.getClass().getName();

    public FBRINETTranslator() {
        Log.notice(className, " child constructor getVersion() ", getVersion());
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        // OrdType "P" yields ExecInst "P"; every other non-null value yields "N".
        if (ord.OrdType.equals("P"))
		{
			ord.ExecInst = "P";
		}
		else
		{
			ord.ExecInst = "N";
		}

		if (ord.Side.equals("5")) {
			ord.LocateReqd = "N";
		}

		ord.ExecBroker = EXECBROKER_VAL;
		// The literal-first comparison lets a null TimeInForce pass through unchanged; only "0"
		// becomes "R".
		ord.TimeInForce = ("0".equals(ord.TimeInForce)? "R" : ord.TimeInForce);

		ord.setDeliverToSubID(deliverToSenderSubID);

        // The argument itself is returned, so the caller sees every change made above.
        return ord;
    }
		
    @Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace  ord) throws Exception
	{
        if (ord.OrdType.equals("P"))
		{
			ord.ExecInst = "P";
		}
		else
		{
			ord.ExecInst = "N";
		}

        if (ord.Side.equals("5")) {
			ord.LocateReqd = "N";
		}

		ord.ExecBroker = EXECBROKER_VAL;
		ord.TimeInForce = ("0".equals(ord.TimeInForce)? "R" : ord.TimeInForce);

		ord.setDeliverToSubID(deliverToSenderSubID);
		return ord;
	}
		
    @Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.ExecBroker = EXECBROKER_VAL;
		ord.setDeliverToSubID(deliverToSenderSubID);
		return ord;
	}

    @Override
    public String getVersion()
    {
        return("4.0_1");
    }
}
