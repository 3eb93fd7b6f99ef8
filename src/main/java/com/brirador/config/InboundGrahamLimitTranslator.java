/*
 * Forces order type "D" to limit ("2") on incoming new and replace orders and reverts it on
 * executions, using a backup of "D" stored in user-defined field BACKUP_ORDER_TYPE_TAG on new
 * orders. For ExecBroker "MS" with no value in field QUOTEREQID, it also clears the quote ID.
 * Cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundGrahamLimitTranslator extends  AbstractTranslator
{
	private static final int QUOTEID =  117;
	private static final int QUOTEREQID =  131;
	private static final Inbox inboundTickets = Inbox.getInstance();


	/**
	 * user defined field to hold the orig ord type if modified in order
	 */
	public static final int BACKUP_ORDER_TYPE_TAG = -100;

	public String getVersion()
	{
		return "12/18/2009 - 1.2";
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception
	{
		// Unlike setOrderSpecificData, this method stores no backup. The revert on executions
		// relies on the ticket's order already carrying one.
		if(ordReplace.OrdType.equals("D"))
			ordReplace.OrdType = "2"; //Changing order type to limit

		if(ordReplace.ExecBroker.equals("MS") && ordReplace.getUserDefinedField(QUOTEREQID).length() == 0)
			ordReplace.setUserDefinedField(QUOTEID, "");

		return ordReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		if(order.OrdType.equals("D"))
		{
			// The backup is written before OrdType is overwritten, because
			// setExecutionSpecificData reads it to turn executions back into "D".
			order.setUserDefinedField(BACKUP_ORDER_TYPE_TAG, order.OrdType);
			order.OrdType = "2"; //changing order type to limit
		}

		// New orders blank the QuoteID field, while the replace path blanks user-defined field
		// QUOTEID.
		if(order.ExecBroker.equals("MS") && order.getUserDefinedField(QUOTEREQID).length() == 0)
			order.QuoteID = "";

		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order)
			throws Exception {
		return order;
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// Only limit executions can have been converted, so other types skip the ticket lookup.
		// For example, an execution with OrdType "2" whose ticket order holds "D" in the backup
		// field goes out as "D" on a copy.
		if(exec.OrdType.equals("2"))
		{
			Ticket inboundTicket = inboundTickets.getInboundTicket(exec.TicketID);
			if(inboundTicket != null)
			{
				String originalOrdType = inboundTicket.getOrder().getUserDefinedField(BACKUP_ORDER_TYPE_TAG);
				if(originalOrdType != null && originalOrdType.equals("D")) //only change if changed before
				{
					exec = (Execution) exec.copy();
					Log.debug(getClass().getName(), "setExecutionSpecificData()",
							"Reverting the OrdType from" + exec.OrdType + " to " + originalOrdType);
					exec.OrdType = originalOrdType;
				}
			}
		}
		return exec;
	}
}
