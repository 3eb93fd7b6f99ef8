/*
 * Intercepts executions before Autex_BroadCortTranslator handles them. It acts on executions that
 * UnsolicitedFillHandler flags as unsolicited, or whose ClOrdID ZConnection does not recognise.
 * New fills are matched to an inbound ticket, an outbound ticket, or a newly created manual
 * inbound order. Cancels and corrections are matched through ExecRefID to an existing fill.
 * Executions applied to an inbound ticket are stamped PAPER, executed there and yield null, while
 * those re-pointed at an outbound ticket are passed on.
 */
package com.brirador.config;

import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler;

public class Autex_UnsolicitatedFill_CREFTranslator extends Autex_BroadCortTranslator
{
	/**
	 * These are the return codes of handleUnsolicitedBust. The caller compares only against
	 * DONOT_ALLOW_AS_OUTBOUND_EXECUTION, so any other value lets the execution through to the
	 * parent.
	 */
	private int ALLOW_AS_OUTBOUND_EXECUTION = 1;
	private int DONOT_ALLOW_AS_OUTBOUND_EXECUTION =	0;


	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception
	{
			if ( UnsolicitedFillHandler.isUnsolicited( exec ) || !ZConnection.getInstance().isAValidMessage( exec.ClOrdID ) )
			{
				// ExecTransType 0 is a new fill in FIX. Its result is returned as is and never
				// goes through the parent translator.
				if(exec.ExecTransType.equals("0"))
				{
					return handleFillToCreateInboundOrder(exec);
				}
				// Anything other than a new fill, a cancel or a correction is logged and dropped
				// here.
				if(!exec.isCancel() && !exec.isCorrect())
				{
					Log.notice(getClass().getName(), "setExecutionSpecificData", "Could not handle unsolicited execution:"+exec.toRawString());
					return null;
				}
                
				// A cancel or correction continues to the parent only when handleUnsolicitedBust
				// matched it to a fill on an outbound ticket.
				if(handleUnsolicitedBust(exec) == DONOT_ALLOW_AS_OUTBOUND_EXECUTION) // Not propagating as outbound execution for paper fill created from unsolicited bust
					return null;
			}
		return super.setExecutionSpecificData( exec );
	}

	private int handleUnsolicitedBust(Execution exec) throws Exception
	{
		// The inbound ticket is tried first. A bust that matches one of its fills is applied there
		// as a PAPER execution.
		Ticket inboundTicket = UnsolicitedFillHandler.getInboundTicket(exec);
		if(inboundTicket != null)
		{
			FillInfo fillInfo = inboundTicket.getFillInfo(exec.ExecRefID);
			if(fillInfo != null)
			{
				exec.ClOrdID = inboundTicket.getClOrdID(); //setting the ClOrdId of the inbound ticket
				exec.TargetCompID = "PAPER";
				exec.TicketID = inboundTicket.getID();
				inboundTicket.execute(exec);
				return DONOT_ALLOW_AS_OUTBOUND_EXECUTION;
			}
		}
		// An inbound ticket that has no fill for ExecRefID falls through to this outbound lookup.
		Ticket outboundTicket = UnsolicitedFillHandler.getOutboundTicket(exec);
		if(outboundTicket != null)
		{
			FillInfo fillInfo = outboundTicket.getFillInfo(exec.ExecRefID);
			if(fillInfo != null) // We are just correcting the IDs here for outbound
			{
				exec.ClOrdID = outboundTicket.getClOrdID();
				exec.TicketID = outboundTicket.getID();
				return ALLOW_AS_OUTBOUND_EXECUTION;
			}
		}
		// With no matching fill on either side, the bust is dropped.
		return DONOT_ALLOW_AS_OUTBOUND_EXECUTION;
	}

	public static Execution handleFillToCreateInboundOrder(Execution exec) throws Exception
	{
		try
		{
			Ticket ticket = UnsolicitedFillHandler.getInboundTicket(exec);
			if(ticket != null)
			{
				UnsolicitedFillHandler.executeAsInbound(ticket,exec);
				return null;
			}
			ticket = UnsolicitedFillHandler.getOutboundTicket(exec);
			if(ticket != null) // We are just correcting the IDs here for outbound
			{
				exec.ClOrdID = ticket.getClOrdID();
				exec.TicketID = ticket.getID();
				exec.setSymbolWithSuffix(ticket.getSymbol());
				return exec;
			}
			// Neither side knows the fill, so a manual inbound order is built from it and tagged.
			// The new ticket, fetched by the order's TicketID, then absorbs the execution.
			ZOrder order = UnsolicitedFillHandler.createOrder(exec);
			setAlertUDF(order, exec);
			Inbox.addManualOrder(order,false);

			Ticket t = Inbox.getInstance().getInboundTicket(order.getTicketID());
			exec.ClOrdID = t.getClOrdID();
			exec.TargetCompID = "PAPER";
			exec.TicketID = t.getID();
			t.execute(exec);
			return null;
		}
		catch (Throwable t) //Always catch any Throwables
		{
			// Errors as well as exceptions end up here. They are logged with the raw message and
			// rethrown wrapped in a checked Exception.
			Log.error("UnsolicitedFillHandler","handleFillToCreateInboundOrder","Error in creating inbound order from unsolicited fill:"+exec.toRawString());
			throw new Exception(t);
		}
	}

	private static void setAlertUDF(ZOrder inboundPaperOrder, Execution exec)
	{
		// User-defined field -6000 gets NOE when the handler flags the execution as unsolicited.
		// The else branch covers executions that are not flagged, such as those whose ClOrdID
		// ZConnection did not recognise.
		if(UnsolicitedFillHandler.isUnsolicited(exec))
			inboundPaperOrder.setUserDefinedField(-6000,"NOE");
		else
			inboundPaperOrder.setUserDefinedField(-6000,"DK"); //Other side may Don't Know

		Log.notice("Autex_UnsolicitatedFill_CREFTranslator","setAlertUDF()","Setting alert for execution with symbol "
				+exec.getSymbolWithSuffix()+",ClOrdId "+exec.ClOrdID+",OrderId "+exec.getOrderID());
	}
}
