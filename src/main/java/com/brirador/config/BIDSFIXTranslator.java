/*
 * Adapts orders, cancels and executions for one FIX destination, keyed on a marker string in
 * user-defined field -1001 of the order. New orders carrying the marker lose HandlInst and
 * SettlmntTyp. A cancel for such an order is replaced by a fresh ZOrder built from the stored
 * ticket and the original order. Every execution gets a record number in field -8745.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.format.Dates;

public class BIDSFIXTranslator extends AbstractTranslator {
	private final String CLASS_NAME = this.getClass().getSimpleName();
	/**
	 * Tag read by getMessageRecordNumber; when it holds a number, that number overrides the
	 * sequence number.
	 */
	private final int MESSAGE_RECORD_NUMBER_TAG = -30;
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		if("BIDS Integration".equals(order.getUserDefinedField(-1001))){
			// BIDS Integration orders go out without HandlInst and SettlmntTyp
			order.HandlInst = "";
			order.SettlmntTyp = "";
		}
		
		return order;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		String ticketID = ordCancel.getTicketID();
		Ticket ticket = ZConnection.getTicketStore().get(ticketID);
		ZOrder origOrder = ticket.getOrder();
		
		// Cancels whose original order lacks the marker pass through unchanged.
		if (!"BIDS Integration".equals(origOrder.getUserDefinedField(-1001)))
			return ordCancel;

		
		// The cancel goes out as a new order with quantity 0 that repeats the original ClOrdID,
		// side, order type, symbol and broker. It sets field 8001 to 1 and carries over field
		// 8100.
		ZOrder cancelOrder = new ZOrder();
		cancelOrder.setClOrdID(origOrder.getClOrdID());
		cancelOrder.SenderSubID = origOrder.SenderSubID;
		
		cancelOrder.Side = ticket.getSide();
		cancelOrder.OrdType = ticket.getOrdType();
		cancelOrder.setOrderQty(0.0);
		cancelOrder.SettlmntTyp = "";
		cancelOrder.ExecBroker = origOrder.ExecBroker;
		
		cancelOrder.setSymbolWithSuffix(ticket.getSymbol());
		
		cancelOrder.SenderCompID = ordCancel.SenderCompID;
		cancelOrder.TargetCompID = ordCancel.TargetCompID;
		
		cancelOrder.setUserDefinedField(8001 ,"1");
		cancelOrder.setUserDefinedField(8100 ,origOrder.getUserDefinedField(8100));
		
		cancelOrder.setSendingTime(Dates.getFixUtcTimestamp());
		cancelOrder.TransactTime = Dates.getFixUtcTimestamp();

		return (cancelOrder);	
	}
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.setUserDefinedField(-8745, getMessageRecordNumber(exec) + "");
		return exec;
	}
	
	/**
	 * Example: field -30 holding ' 42 ' yields 42, while a blank or null value falls back to
	 * getMsgSeqNo(). A value such as 'x' makes parseInt throw, which is logged and also falls back
	 * to getMsgSeqNo().
	 */
	protected int getMessageRecordNumber(Message message) {
		String recordNoString = null;
		try {
			recordNoString = message.getUserDefinedField(MESSAGE_RECORD_NUMBER_TAG);
			if (!StringUtils.isNullOrWhitespace(recordNoString))
				return Integer.parseInt(recordNoString.trim());
			else
				return message.getMsgSeqNo();
		} catch (Exception e) {
			Log.error(CLASS_NAME, "getMessageRecordNumber", "ERROR in parsing record number value '" + recordNoString + "' for message SeqNo : " + message.getMsgSeqNo());
			return message.getMsgSeqNo();
		}
	}
}
