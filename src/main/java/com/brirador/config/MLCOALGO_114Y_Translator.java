/*
 * Adjusts outbound order, replace and cancel messages before handing them to BroadCortTranslator,
 * and maps inbound executions and cancel rejects back to the stored order ticket. Orders and
 * replaces with Side "5" or "6" get LocateReqd "Y". All three outgoing kinds have ClientID
 * blanked, and orders and replaces also get MinQuantity -1. Replaces are filled from the original
 * order held in the ZConnection ticket store, so the ticket for the replace's TicketID must
 * already be stored when a replace arrives.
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

public class MLCOALGO_114Y_Translator extends BroadCortTranslator {
	private static final String LOCATE = "Y";
	private static final String BLANK = "";
	/**
	 * BEGIN_TAG and END_TAG bound an inclusive range of 101 user-defined tag numbers that are
	 * copied from the original order onto each replace when non-empty.
	 */
	private static final int BEGIN_TAG = 6400;
	private static final int END_TAG = 6500;
	private String className = getClass().getName();

	/**
	 * Constructor.
	 */
	public MLCOALGO_114Y_Translator() {
		Log.notice(className, "getVersion() ", getVersion());
	}

	/**
	 * Sets the Order specific data.
	 * 
	 * @param ord
	 *            ZOrder
	 * 
	 * @return Order
	 * @throws Exception
	 */
	@Override
	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = LOCATE;
		}

		ord.ClientID = BLANK;
		ord.setMinQuantity(-1);

		// PegDifference survives only when user-defined field 6401 is "23" or "30" and the value
		// is non-zero. For example, 6401 "30" with 1.5 keeps 1.5, but with 0 it becomes NaN; any
		// other or absent 6401 always gives NaN.
		String tmp = ord.getUserDefinedField(6401);
		if (tmp != null) {
			if (tmp.equals("23") || tmp.equals("30")) {
				if (ord.PegDifference == 0) {
					ord.PegDifference = Double.NaN;
				}
			} else {
				ord.PegDifference = Double.NaN;
			}
		} else {
			ord.PegDifference = Double.NaN;
		}
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Match other fields to original order
	 * 
	 * @param ord
	 *            OrderReplace
	 */
	private void setOrderReplaceCustomTag(OrderReplace ord) {
		// The original order is found by the replace's ticket ID and dereferenced directly, so the
		// ticket is expected to be present in the store.
		Ticket ticket = ZConnection.getTicketStore().get(ord.getTicketID());
		ZOrder order = ticket.getOrder();
		String udf = null;

		// set other user defined tag which are need match to the original order
		for (int i = BEGIN_TAG; i <= END_TAG; i++) {
			udf = order.getUserDefinedField(i);
			// Only non-empty values are copied, so tags that are empty on the original keep
			// whatever the replace already carries.
			if (udf != null && !udf.equals("")) {
				ord.setUserDefinedField(i, udf);
			}
		}

		udf = order.EffectiveTime;
		if (udf != null && !udf.equals("")) {
			// The original order's EffectiveTime is sent as user-defined field 168 on the replace.
			ord.setUserDefinedField(168, udf);
		}
		udf = order.getUserDefinedField(5700);
		if (udf != null && !udf.equals("")) {
			ord.setUserDefinedField(5700, udf);
		}

		// NaN marks an unset value, so only a set peg or discretion offset from the original
		// overwrites the replace.
		if (!Double.isNaN(order.PegDifference)) {
			ord.PegDifference = order.PegDifference;
		}

		if (!Double.isNaN(order.DiscretionOffset)) {
			ord.DiscretionOffset = order.DiscretionOffset;
		}
	}

	/**
	 * Sets the OrderReplace specific data.
	 * 
	 * @param ord
	 *            OrderReplace
	 * @return Order
	 * @throws Exception
	 */
	@Override
	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = LOCATE;
		}
		ord.ClientID = BLANK;
		ord.setMinQuantity(-1);
		// PegDifference is cleared before the custom-tag copy, so the replace ends up with the
		// original order's peg if it had one, and NaN otherwise.
		ord.PegDifference = Double.NaN;
		setOrderReplaceCustomTag(ord);
		return super.setOrderReplaceSpecificData(ord);

	}

	@Override
	public com.brirador.message.TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.ClientID = BLANK;
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public com.brirador.message.TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The inbound key is mapped to the outbound order ticket ID, which then finds the stored
		// ticket. If no ticket is found, TargetSubID is left unchanged. The execution is returned
		// without the superclass step.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			exec.TargetSubID = t.getOrder().SenderSubID;
		}
		return exec;
	}

	@Override
	public com.brirador.message.CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// Uses the same mapping as executions, so a cancel reject with no stored ticket keeps its
		// TargetSubID.
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

		if (t != null) {
			cancelReject.TargetSubID = t.getOrder().SenderSubID;
		}
		return cancelReject;
	}

	/**
	 * Gets the version of the Translator.
	 * 
	 * @return String
	 */
	@Override
	public String getVersion() {
		return "4.0.3";
	}
}
