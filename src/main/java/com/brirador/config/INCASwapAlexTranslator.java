/*
 * Blanks IDSource on orders, replaces and cancels and marks sides "5"/"6" with LocateReqd "N" on
 * orders and replaces. Each of these returns a copy carrying a fixed SenderSubID. Executions and
 * cancel rejects take TargetSubID from the SenderSubID of the order stored in ZConnection's ticket
 * store under their own TicketID, with no mapping step.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class INCASwapAlexTranslator extends AbstractTranslator
{
	/**
	 * Static and not final, so all instances share this value and a change to it affects every one
	 * of them.
	 */
	private static String SENDER_SUB_ID = "sampleuser";

	public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception
	{
		zorder.IDSource = "";
		if (zorder.Side.equals("5") || zorder.Side.equals("6")) // LocateReqd should be "N" for short sales
			zorder.LocateReqd = "N";
		// IDSource and LocateReqd were set on the passed order before copying, and SenderSubID is
		// set only on the returned copy.
		ZOrder clone = (ZOrder) zorder.copy();
		clone.SenderSubID = SENDER_SUB_ID;
		return clone;
	}	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception
	{
		orderreplace.IDSource = "";
		if (orderreplace.Side.equals("5") || orderreplace.Side.equals("6")) // LocateReqd should be "N" for short sales
			orderreplace.LocateReqd = "N";
		OrderReplace clone = (OrderReplace) orderreplace.copy();
		clone.SenderSubID = SENDER_SUB_ID;
		return clone;
	}	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		ordercancel.IDSource = "";
		OrderCancel clone = (OrderCancel) ordercancel.copy();
		clone.SenderSubID = SENDER_SUB_ID;
		return clone;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		
		// A message whose TicketID is not in the store is returned unchanged.
		if (t != null)
		{
			exec.TargetSubID = t.getOrder().SenderSubID;
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		
		if (t != null)
		{
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}

		return cancelReject;
	}
	
}
