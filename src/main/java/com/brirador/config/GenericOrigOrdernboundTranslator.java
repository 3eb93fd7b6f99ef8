/*
 * Rewrites OrigClOrdID and related fields on executions and cancel rejects using the inbound
 * ticket held in the Inbox singleton. Executions are copied and corrected by fixUp according to
 * their OrdStatus, matching against the ticket's latest replace or cancel request. Cancel rejects
 * take the ticket's ClOrdID and status. If no inbound ticket exists for the TicketID, the original
 * message is returned unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class GenericOrigOrdernboundTranslator extends AbstractTranslator {
	
 	protected Inbox inbox = Inbox.getInstance();
 	
	/**
	 * Reads the caller's stack frame (index 1) so each debug line carries the calling class,
	 * method and line number.
	 */
	static void trace(String msg) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        Log.debug(stack.getClassName(), stack.getMethodName()+"<"+ stack.getLineNumber() + ">", msg);
    }
	
	@Override
    public TicketMessage setExecutionSpecificData(Execution exec)
               throws Exception
    {
        Execution clone = (Execution)exec.copy();
        Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);
        // The original execution, not the copy, is returned when no inbound ticket exists, so
        // fixUp only ever runs with a ticket present.
        if (inbound == null){
        	trace("inbound ticket is null TicketID " + exec.TicketID);
        	return exec;
        }
        
        fixUp(clone);
        return clone;    	   
    }
	
	/**
	 * Expects an inbound ticket for the execution's TicketID. Status "5" matches the latest
	 * replace by ClOrdID or OrigClOrdID; "6" tries the latest replace by ClOrdID, then the latest
	 * cancel; "4" matches the latest cancel; "8" takes the ticket's ClOrdID. Example: status "5",
	 * ClOrdID "B", latest replace B replacing A gives OrigClOrdID "A". Other statuses are left as
	 * they are.
	 */
	public void fixUp(Execution ord) {
		Ticket t = inbox.getInboundTicket(ord.TicketID);
		OrderReplace rep = null;
		OrderCancel can = null;
		if (ord.OrdStatus.equals("5")) {
			rep = t.getLatestOrderReplace();
			trace("Replacing execID: "+ ord.ExecID);
			if ((rep != null) &&
				(rep.getClOrdID().equals(ord.getClOrdID()) ||
				rep.getOrigClOrdID().equals(ord.getClOrdID())) ) {
				ord.OrigClOrdID = rep.OrigClOrdID;
				trace("Done Replace, execID:"+ ord.ExecID);
			}
		}
		else
		if ( ord.OrdStatus.equals("6")) {
			rep = t.getLatestOrderReplace();
			trace("Pending replace, execID:"+ ord.ExecID);
			if ( (rep != null) &&
				rep.getClOrdID().equals(ord.getClOrdID())) {
				ord.OrigClOrdID = rep.OrigClOrdID;
				trace("Done PendingReplace, execID:"+ ord.ExecID);
			}
			else {
				can = t.getLatestOrderCancel();
				if ( (can != null) &&
					can.getClOrdID().equals(ord.getClOrdID())) {
					ord.OrigClOrdID = can.getOrigClOrdID();
					trace("Done PendingCancel, execID:"+ ord.ExecID);
				}
			}
		}
		else
		if ( ord.OrdStatus.equals("4")) {
			can = t.getLatestOrderCancel();
			trace("Cancelling, execID:"+ ord.ExecID);
			if ((can != null) &&
				(can.getClOrdID().equals(ord.getClOrdID()) ||
				can.getOrigClOrdID().equals(ord.getClOrdID())) ) {
				ord.OrigClOrdID = can.getOrigClOrdID();
				trace("Done Cancel, execID:"+ ord.ExecID);
			}
		}
		else
		if ( ord.OrdStatus.equals("8")) {
			ord.OrigClOrdID = t.getClOrdID();
		}
	}

    
	@Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
               throws Exception
    {
        CancelReject clone = (CancelReject)cancelReject.copy();
        Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
        if (inbound == null){
        	trace("inbound ticket is null TicketID " + cancelReject.TicketID);
        	return cancelReject;
        }
        // The copy gets the inbound ticket's ClOrdID as OrigClOrdID and the ticket's current
        // status as OrdStatus.
        clone.OrigClOrdID = (String) inbound.getClOrdID();
        clone.OrdStatus = (String) inbound.getStatus();

        return clone;    	   
    }
}
