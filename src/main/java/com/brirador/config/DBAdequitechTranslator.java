/*
 * Prepares outgoing equity orders, replaces and cancels by stamping TransactTime with SendingTime,
 * copying the message and setting account and sub-ID on the copy. Inbound executions and cancel
 * rejects get TargetSubID from the original order's SenderSubID. The original ticket is found by
 * mapping the incoming ticket ID key through TicketIDMapper and then looking it up in the ticket
 * store.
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
import com.brirador.utils.Log;

/**
Outgoing messages get a fixed Account (Tag 1) and no SenderSubID. <br>
Short sells are flagged as locate required. <br>

*/
public class DBAdequitechTranslator extends AbstractTranslator {
    private static final String ACCOUNT = "EQUITECH";
    public DBAdequitechTranslator() {
        Log.notice(this.getClass().getName(), "constructor", getVersion());
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	// TransactTime is set on the incoming message before the copy; the account, sub-ID and locate
	// flag are set on the copy that is returned.
	ord.TransactTime = ord.SendingTime;
	ord = (ZOrder)ord.copy();
        ord.Account = ACCOUNT; 
	ord.SenderSubID = "";
	// sell short / sell short exempt
	if(ord.Side.equals("5") || ord.Side.equals("6"))	{
	    ord.LocateReqd = "Y";
	}
	return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	ord.TransactTime = ord.SendingTime;
	ord = (OrderReplace)ord.copy();
        ord.Account = ACCOUNT; 
	ord.SenderSubID = "";
	// sell short / sell short exempt
	if(ord.Side.equals("5") || ord.Side.equals("6"))	{
	    ord.LocateReqd = "Y";
	}
	return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	ord.TransactTime = ord.SendingTime;
 	// Cancels carry no locate flag, since no side check runs here.
 	ord = (OrderCancel)ord.copy();
       ord.Account = ACCOUNT; 
	ord.SenderSubID = "";
	return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	// When no ticket matches, only TicketID changes and TargetSubID stays as received.
	if (t != null) {
	    ZOrder origOrder = t.getOrder();
	    exec.TargetSubID = origOrder.SenderSubID;
	}
	return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
	cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
	Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
	if (t != null) { 
	    ZOrder origOrder = t.getOrder();
	    cancelReject.TargetSubID = origOrder.SenderSubID;
	}
	return cancelReject;
    }

    /**
     * Logged by the constructor when the translator is created.
     */
    public  String getVersion(){
	return("4.0_2");
    }

}
