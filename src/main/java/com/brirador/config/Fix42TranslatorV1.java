/*
 * Order, replace and cancel messages are handled on their copy() with SenderSubID blanked, then
 * passed to Fix42Translator for TransactTime. Executions and cancel rejects are remapped through
 * TicketIDMapper to the outbound ticket. The SenderSubID of the order held in the ticket store is
 * then written into their TargetSubID.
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
 * Clears SenderSubID on outgoing orders and restores it as TargetSubID on
 * executions and cancel rejects.
 */
public class Fix42TranslatorV1 extends Fix42Translator {
	public Fix42TranslatorV1()
	{
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.0";
	}
	
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
    	// SenderSubID is blanked on the copy, not on the argument, and the copy is what goes to
    	// the parent and is returned.
    	ZOrder order = (ZOrder)ord.copy();
    	order.SenderSubID = "";
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	OrderReplace order = (OrderReplace)ord.copy();
    	order.SenderSubID = "";
        return super.setOrderReplaceSpecificData(order);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
    	OrderCancel order = (OrderCancel)ord.copy();
    	order.SenderSubID = "";
        return super.setOrderCancelSpecificData(order);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
    	Log.notice(this.getClass().getName(), "setExecutionSpecificData()", 
		   "Switching back to original SenderSubID value on the Execution");
    	// TicketID is overwritten with the outbound ID so the ticket store lookup below can find
    	// the original order.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	ZConnection.getInstance();
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		if( ticket != null) {
			// When a ticket is found, its order is assumed non-null; its SenderSubID is logged and
			// then copied.
			ZOrder ord = (ZOrder)ticket.getOrder();
			Log.notice(this.getClass().getName(), "setExecutionSpecificData()",
					   "Original Order SenderSubID=" + ord.SenderSubID);
			exec.TargetSubID = ord.SenderSubID;
		}

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception
    {
    	Log.notice(this.getClass().getName(), "setCancelRejectSpecificData()",
				   "Switching back to original SenderSubID value on the Cancel Reject");
    	// Cancel rejects are remapped with the same incoming map key as executions.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	ZConnection.getInstance();
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		if( ticket != null) {
			ZOrder ord = (ZOrder)ticket.getOrder();
			Log.notice(this.getClass().getName(), "setExecutionSpecificData()",
					   "Original Order SenderSubID=" + ord.SenderSubID);
			exec.TargetSubID = ord.SenderSubID;
		}

        return exec;
    }
}
