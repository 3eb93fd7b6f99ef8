package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Stamps TransactTime from SendingTime on every request and marks short sales for a locate.
 * Cancels get only the time stamp.
 */
public class NumericCSFB42Translator extends AbstractTranslator {
	/**
	 * Sides 5 and 6 are the FIX sell short and sell short exempt sides. This body matches
	 * setOrderSpecificData, and the two should change together.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;

		/*
		 * For short sale orders do the following:
		 */
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			/*
			 * set standard FIX tag "LocateReqd" (Indicates whether or not the
			 * broker is to locate the stock before executing a sell order) to
			 * "Y"
			 */
			ord.LocateReqd = "Y";

			/*
			 * set user defined field 5700 which is the borrower ID list
			 */
			ord.setUserDefinedField(5700, "MSDW:BEST:GSCO:PW:DBKS");
		}

		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = ord.SendingTime;

		return ord;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;

		/*
		 * For short sale orders do the following:
		 */
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			/*
			 * set standard FIX tag "LocateReqd" (Indicates whether or not the
			 * broker is to locate the stock before executing a sell order) to
			 * "Y"
			 */
			ord.LocateReqd = "Y";

			/*
			 * set user defined field 5700 which is the borrower ID list
			 */
			ord.setUserDefinedField(5700, "MSDW:BEST:GSCO:PW:DBKS");
		}

		return ord;
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) {
		// Swaps the incoming ticket ID for the outbound order's, so the store lookup below and
		// every later step use that ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		ZOrder order = t != null ? t.getOrder() : null;

		// Replies go back to the sub ID the order came from. Without an order, TargetSubID is left
		// as it was.
		if (order != null)
			exec.TargetSubID = order.SenderSubID;

		return exec;
	}
}
