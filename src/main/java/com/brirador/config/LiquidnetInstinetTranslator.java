/*
 * Normalizes quantities and the peg offset on orders, replaces and cancels, then works on a copy.
 * The copy gets Symbol fields and Rule80A=A and is handed to Fix42Translator, so the caller's
 * object keeps its own Symbol fields. Replaces also inherit TargetSubID and user fields 9242 to
 * 9510 from the original order, found by TicketID in the ticket store. Executions and cancel
 * rejects are mapped to the outbound ticket and take their symbol from the original order.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class LiquidnetInstinetTranslator extends Fix42Translator {
	/**
	 * Inclusive bounds of the user-field range copied from the original order: 269 tags, from 9242
	 * to 9510.
	 */
	private static final int UDFLOWEST = 9242;
	private static final int UDFHIGHEST = 9510;
	public LiquidnetInstinetTranslator() {
		Log.notice(this.getClass().getName(), "constructor", getVersion());
	}
	public String getVersion() {
		return "4.0_2";
	}
	// Copies TargetSubID and the non-empty user defined fields in the UDF range from the original order
	protected void getTagsFromOrigOrder(OrderReplace ord) {
		Ticket t = null;
		String tmp = null;
		// If there is no stored ticket, or no order on it, the replace is left untouched.
		// TargetSubID is copied even when the original's value is null. Null or empty user fields
		// on the original leave the replace's own values in place.
		t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder orig = t.getOrder();
			if (orig != null) {
				ord.TargetSubID = orig.TargetSubID;
				for (int i = UDFLOWEST; i <= UDFHIGHEST; i++) {
					tmp = orig.getUserDefinedField(i);
					if (tmp != null && tmp.length() > 0) {
						ord.setUserDefinedField(i, tmp); 
					}
				}
			}
		}
	}
	private void setSymbol(SymbolMessage ord) {
		ord.Symbol = ord.getSymbol();
		ord.SymbolSfx = ord.getSymbolSfx();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

		if (ordReplace.Side.equals("5")) {
			ordReplace.LocateReqd = "N";
			ordReplace.setMinQuantity(-1.0);
		}

		// Non-positive values become sentinels. A MinQuantity of 0 or -5 becomes -1.0, and
		// DisplayQuantity is treated the same way. A PegDifference at or below 0 becomes NaN.
		if (Quant.lessEquals(ordReplace.getMinQuantity(),0.0)) {
			ordReplace.setMinQuantity(-1.0);
		}

		if (Quant.lessEquals(ordReplace.PegDifference,0.0)) {
			ordReplace.PegDifference = Double.NaN;
		}

		if (Quant.lessEquals(ordReplace.getDisplayQuantity(),0.0)) {
			ordReplace.setDisplayQuantity(-1.0);
		}

		// Original-order tags are merged before copy(), so they land on the caller's replace as
		// well. Symbol and Rule80A are set only on the copy.
		getTagsFromOrigOrder(ordReplace);
		ordReplace = (OrderReplace) ordReplace.copy();
		setSymbol(ordReplace);
		ordReplace.Rule80A = "A";

		return super.setOrderReplaceSpecificData(ordReplace);

	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		if (order.Side.equals("5")) {
			order.LocateReqd = "N";
			order.setMinQuantity(-1.0);
		}

		if (Quant.lessEquals(order.getMinQuantity(),0.0)) {
			order.setMinQuantity(-1.0);
		}

		if (Quant.lessEquals(order.PegDifference,0.0)) {
			order.PegDifference = Double.NaN;
		}

		if (Quant.lessEquals(order.getDisplayQuantity(),0.0)) {
			order.setDisplayQuantity(-1.0);
		}

		order = (ZOrder) order.copy();
		setSymbol(order);
		order.Rule80A = "A";

		return super.setOrderSpecificData(order);

	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {

		// Short sell cancels carry LocateReqd=N and MaxFloor=-1
		if (order.Side.equals("5")) {
			// Written to the caller's cancel before copy(), unlike the symbol fields, which are
			// set only on the copy.
			order.setUserDefinedField(114, "N");
			order.setUserDefinedField(110, "-1");
		}

		order = (OrderCancel) order.copy();
		setSymbol(order);

		return super.setOrderCancelSpecificData(order);

	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(this.getClass().getName(), "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// Executions take both Symbol and SymbolSfx from the original order. Cancel rejects
			// take only the symbol and are keyed by the incoming map key.
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}

		return exec;
	}
	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null) {
			Log.error(this.getClass().getName(), "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.setSymbol(orig.getSymbol());
		}
		return exec;
	}
}
