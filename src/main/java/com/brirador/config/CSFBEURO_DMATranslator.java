/*
 * Adjusts outbound new orders, replaces and cancels, and fills routing fields on inbound
 * executions and cancel rejects. New orders and replaces get fixed Rule80A and HandlInst values
 * and TransactTime from SendingTime. They also take their currency from the matching inbound
 * ticket in the same basket. When SecurityMaster knows the symbol, each order, replace or cancel
 * goes out as a copy carrying the RIC as SecurityID. Executions and cancel rejects are remapped to
 * the outbound ticket ID, and the order stored under that ticket supplies TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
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
import com.brirador.utils.SecurityMaster;

public class CSFBEURO_DMATranslator extends AbstractTranslator {
	/**
	 * Set once by init() in the constructor; every order, replace and cancel lookup goes through
	 * it.
	 */
	protected SecurityMaster sM = null;

	private static final String className = "CSFBEURO_DMATranslator";

	public CSFBEURO_DMATranslator() {
		super();
		init();

	}

	private void init() {
		sM = SecurityMaster.getInstance();
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Basket b = null;
		Ticket t = null;
		ZOrder inOrder = null;

		Log.debug(className, "setOrderSpecificData()1", ord.Symbol + " "
				+ ord.getClOrdID());

		ord.Rule80A = "A";
		ord.HandlInst = "1";

		// TransactTime copies the message's own SendingTime rather than taking a new clock
		// reading.
		ord.TransactTime = ord.SendingTime;

		// The inbound ticket is found in two steps: basket ID, then symbol with suffix inside that
		// basket. If either lookup misses, the order keeps the Currency it already had.
		b = (Basket) ZConnection.getBasketStore().get(ord.getBasketID());

		if (b != null) {
			t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());

			if (t != null) {
				inOrder = t.getOrder();

				// if the incoming order has a currency and it is not an empty
				// string, then copy it over to the outgoing order.
				if ((inOrder.Currency != null) && (inOrder.Currency.length() > 0))
					ord.Currency = inOrder.Currency;

			}
		}

		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			// The fields set above are written on the caller's object, while the suffix and
			// SecurityID edits go to the object copy() returns. That copy is what the method
			// returns. Example: a security with a RIC gives a result with an empty SymbolSfx, that
			// RIC as SecurityID and IDSource 5.
			ord = (ZOrder) ord.copy();
			ord.setSymbolSfx("");
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		} else {
			Log.error(className, "", "secmastr lookup failed for clordid "
					+ ord.getClOrdID());
		}

		Log.debug(className, "setOrderSpecificData()2", ord.Symbol + " "
				+ ord.SecurityID + " " + ord.Currency + " " + ord.TransactTime);

		return ord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		Basket b = null;
		Ticket t = null;
		ZOrder inOrder = null;

		Log.debug(className, "setOrderReplaceSpecificData()1", ord.Symbol
				+ " " + ord.getClOrdID());

		ord.Rule80A = "A";
		ord.HandlInst = "1";

		ord.TransactTime = ord.SendingTime;

		b = (Basket) ZConnection.getBasketStore().get(ord.getBasketID());

		if (b != null) {
			t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());

			if (t != null) {
				inOrder = t.getOrder();

				// if the incoming order has a currency and it is not an empty
				// string, then copy it over to the outgoing order.
				if ((inOrder.Currency != null) && (inOrder.Currency.length() > 0))
					ord.Currency = inOrder.Currency;

			}
		}

		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord = (OrderReplace) ord.copy();
			ord.setSymbolSfx("");
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		} else {
			Log.error(className, "", "secmastr lookup failed for clordid "
					+ ord.getClOrdID());
		}

		Log.debug(className, "setOrderReplaceSpecificData()2", ord.Symbol
				+ " " + ord.SecurityID + " " + ord.Currency + " "
				+ ord.TransactTime);

		return ord;

	}

	/**
	 * Cancels skip the basket currency step and the Rule80A/HandlInst values. CxlType is blanked
	 * and TransactTime mirrors SendingTime before the same lookup and copy.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {

		ord.CxlType = "";

		ord.TransactTime = ord.SendingTime;

		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

		if (sec != null) {
			ord = (OrderCancel) ord.copy();
			ord.setSymbolSfx("");
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		} else {
			Log.error(className, "", "secmastr lookup failed for clordid "
					+ ord.getClOrdID());
		}

		return ord;

	}

	/**
	 * Replaces the inbound TicketID with the outbound order's ticket ID, then sets TargetSubID
	 * from the SenderSubID of that ticket's order. If no ticket is stored under the new ID, the
	 * execution is returned with the remapped TicketID and no TargetSubID change.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(className, "setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		exec.TargetSubID = t.getOrder().SenderSubID;
		return exec;
	}

	/**
	 * Same remapping and missing-ticket behaviour as setExecutionSpecificData, applied to cancel
	 * rejects.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
			throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(
						cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		cancelReject.TargetSubID = t.getOrder().SenderSubID;
		return cancelReject;
	}

}
