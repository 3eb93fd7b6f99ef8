/*
 * On the way out, short sells on new and replace orders get LocateReqd "N" before the RIC-based
 * parent translation, and cancels go straight to the parent. On the way in, executions and cancel
 * rejects have their TicketID mapped to the outbound order's ticket through TicketIDMapper. The
 * stored ticket's order then supplies TargetSubID from its SenderSubID. These inbound methods
 * return the message without calling the superclass.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class AutexFix42RICTranslator extends Fix42_RIC_SMFTranslator
{
	private final static String N = "N";

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
     	// default LocateReqd for short sells
      	if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			// For sides "5" and "6" this overwrites any incoming value, including "Y".
			ord.LocateReqd = N; 
		}
        return super.setOrderSpecificData(ord);
    }
    

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = N; 
		}
        return super.setOrderReplaceSpecificData(ord);
    }
    
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        return super.setOrderCancelSpecificData(ord); 
    }
    

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
	{
		// The mapping must run first because the ticket store is looked up by the outbound ID; if
		// no ticket is stored, TargetSubID keeps its incoming value.
		exec.TicketID =TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() );
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t != null){
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec; 
	}

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Uses the same mapping as executions, so a reject is addressed back to the sub ID that
        // sent the original order.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey() );
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if(t != null) {
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
        return cancelReject;
    }
    
    public String getVersion() {
        return "4.0_2";
    }


}
