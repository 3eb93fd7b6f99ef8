/*
 * Maps a sub-ID between tag 8888 and the sub-ID fields, and adds a symbol-based security ID to
 * orders. New orders, replaces and cancels get SenderSubID from tag 8888, taken from the order
 * itself or from the original order in ZConnection's ticket store. Each then gets SecurityID from
 * getSymbolWithSuffix() and IDSource "5", and cancels also get an empty CxlType. Executions and
 * cancel rejects are re-keyed through TicketIDMapper, and TargetSubID is rewritten from the stored
 * order with the received value kept in tag 7777. Log entries from this class are labelled
 * AQRSLKTranslator.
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

public class AQRSenderSubRicTranslator extends AbstractTranslator {
	/**
	 * Tag carrying the order's sub-ID; cleared on outgoing copies.
	 */
	private static final int SENDER_SUB_TAG = 8888;
	/**
	 * Tag where an inbound reply's original TargetSubID is stored.
	 */
	private static final int TARGET_SUB_TAG = 7777;

	/**
	 * Tag 8888 must be non-null and non-empty to trigger the copy. Without it, SecurityID and
	 * IDSource are written onto the caller's order.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		if (ord.getUserDefinedField(SENDER_SUB_TAG) != null
				&& ord.getUserDefinedField(SENDER_SUB_TAG).length() > 0) {
			ord = (ZOrder) ord.copy(); // make a deep clone of SF order
			ord.SenderSubID = ord.getUserDefinedField(SENDER_SUB_TAG);
			ord.setUserDefinedField(SENDER_SUB_TAG, "");
		}
		// Set for every new order, whether or not the sub-ID was moved.
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		return ord;
	}

	/**
	 * Tag 8888 is read from the original order in the ticket store. A replace with no stored
	 * ticket returns before SecurityID and IDSource are set.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			// The log category names AQRSLKTranslator, so entries from this class appear under
			// that name.
			Log.info("AQRSLKTranslator", "setOrderReplaceSpecificData",
					"orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}
		ZOrder originalOrder = t.getOrder();
		if (originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null
				&& originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0) {
			ord = (OrderReplace) ord.copy(); // make a deep clone of SF order
			ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);
			ord.setUserDefinedField(SENDER_SUB_TAG, "");
		}
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		return ord;
	}

	/**
	 * Uses the same lookup and copy as the replace path. When the ticket is found, it also sets
	 * SecurityID, IDSource and an empty CxlType.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.info("AQRSLKTranslator", "setOrderCancelSpecificData",
					"orig ticket is null for TicketID " + ord.TicketID);
			return ord;
		}
		ZOrder originalOrder = t.getOrder();

		if (originalOrder.getUserDefinedField(SENDER_SUB_TAG) != null
				&& originalOrder.getUserDefinedField(SENDER_SUB_TAG).length() > 0) {
			ord = (OrderCancel) ord.copy();

			ord.SenderSubID = originalOrder.getUserDefinedField(SENDER_SUB_TAG);
			ord.setUserDefinedField(SENDER_SUB_TAG, "");
		}
		ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.CxlType = "";
		return ord;
	}

	/**
	 * The outbound TicketID mapped from the incoming key replaces exec.TicketID before the lookup.
	 * That change stays even when no ticket is found.
	 */
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error("AQRSLKTranslator", "setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		String origSENDER_SUB_TAG = t.getOrder().getUserDefinedField(
				SENDER_SUB_TAG);
		if (exec.TargetSubID == null
				|| exec.TargetSubID.length() == 0
				|| origSENDER_SUB_TAG == null
				|| origSENDER_SUB_TAG.length() > 0
				|| !origSENDER_SUB_TAG.equals(exec.TargetSubID)) {
			Log.info(this.getClass().getName(), "setExecutionSpecificData()",
					"execution's TargetSubID " + exec.TargetSubID
							+ " not equal to original ticket's tag "
							+ SENDER_SUB_TAG + " " + origSENDER_SUB_TAG
							+ " overwriting TargetSubID");
			// Keep the received TargetSubID in tag 7777, then take the stored order's SenderSubID.
			exec.setUserDefinedField(TARGET_SUB_TAG, exec.TargetSubID);
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec;
	}

	/**
	 * Uses the same remap, lookup and TargetSubID rewrite as setExecutionSpecificData, applied to
	 * a cancel reject.
	 */
	@Override
	public CancelReject setCancelRejectSpecificData(
			CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(
						cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error("AQRSLKTranslator", "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		String origSENDER_SUB_TAG = t.getOrder().getUserDefinedField(
				SENDER_SUB_TAG);
		if (cancelReject.TargetSubID == null
				|| cancelReject.TargetSubID.length() == 0
				|| origSENDER_SUB_TAG == null
				|| origSENDER_SUB_TAG.length() > 0
				|| !origSENDER_SUB_TAG.equals(cancelReject.TargetSubID)) {
			Log.info(this.getClass().getName(),
					"setCancelRejectSpecificData()",
					"cancelReject's TargetSubID " + cancelReject.TargetSubID
							+ " not equal to original ticket's tag "
							+ SENDER_SUB_TAG + " " + origSENDER_SUB_TAG
							+ " overwriting TargetSubID");
			cancelReject.setUserDefinedField(TARGET_SUB_TAG,
					cancelReject.TargetSubID);
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
	}

}
