/*
 * Maps a TargetSubID code to a deliver-to comp ID and, on new orders and replaces, to order type,
 * time in force, exec instruction and user field 5038. Each code has its own if, compared ignoring
 * case. Because the codes differ, at most one block runs, an unknown code leaves the message as it
 * came, and TargetSubID itself is never changed. TargetSubID must be non-null.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NumericLavaTranslator extends AbstractTranslator {
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The same blocks repeat in the replace method, and as destination plus field 5038 in the
		// cancel method, so a new code belongs in all three.
		if (ord.TargetSubID.equalsIgnoreCase("NMP")) {
			ord.setDeliverToCompID("NYSE");
			ord.OrdType = "E";
			ord.setUserDefinedField(5038, "V");
			ord.ExecInst = "r";
		}

		if (ord.TargetSubID.equalsIgnoreCase("NLO")) {
			ord.setDeliverToCompID("NYSE");
		}

		if (ord.TargetSubID.equalsIgnoreCase("CLBKS")) {
			ord.setDeliverToCompID("CLBK");
			ord.OrdType = "E";
			ord.setUserDefinedField(5038, "T");
			ord.ExecInst = "p";
		}

		// Only the order type is set here, so time in force stays as received.
		if (ord.TargetSubID.equalsIgnoreCase("MKT")) {
			ord.setDeliverToCompID("CLBK");
			ord.OrdType = "1";
		}

		// MOOL and MOOO differ only in destination.
		if (ord.TargetSubID.equalsIgnoreCase("MOOL")) {
			ord.setDeliverToCompID("NYSE");
			ord.OrdType = "1";
			ord.TimeInForce = "2";
		}

		if (ord.TargetSubID.equalsIgnoreCase("MOOO")) {
			ord.setDeliverToCompID("NNMS");
			ord.OrdType = "1";
			ord.TimeInForce = "2";
		}

		if (ord.TargetSubID.equalsIgnoreCase("IMB")) {
			ord.setDeliverToCompID("NNMS");
			ord.OrdType = "2";
			ord.TimeInForce = "2";
			ord.ExecInst = "I";
		}

		return ord;
	}

	/**
	 * Uses the same mapping as new orders, so an amended order keeps the fields its original got.
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		if (ord.TargetSubID.equalsIgnoreCase("NMP")) {
			ord.setDeliverToCompID("NYSE");
			ord.OrdType = "E";
			ord.setUserDefinedField(5038, "V");
			ord.ExecInst = "r";
		}

		if (ord.TargetSubID.equalsIgnoreCase("NLO")) {
			ord.setDeliverToCompID("NYSE");
		}

		if (ord.TargetSubID.equalsIgnoreCase("CLBKS")) {
			ord.setDeliverToCompID("CLBK");
			ord.OrdType = "E";
			ord.setUserDefinedField(5038, "T");
			ord.ExecInst = "p";
		}

		if (ord.TargetSubID.equalsIgnoreCase("MKT")) {
			ord.setDeliverToCompID("CLBK");
			ord.OrdType = "1";
		}

		if (ord.TargetSubID.equalsIgnoreCase("MOOL")) {
			ord.setDeliverToCompID("NYSE");
			ord.OrdType = "1";
			ord.TimeInForce = "2";
		}

		if (ord.TargetSubID.equalsIgnoreCase("MOOO")) {
			ord.setDeliverToCompID("NNMS");
			ord.OrdType = "1";
			ord.TimeInForce = "2";
		}

		if (ord.TargetSubID.equalsIgnoreCase("IMB")) {
			ord.setDeliverToCompID("NNMS");
			ord.OrdType = "2";
			ord.TimeInForce = "2";
			ord.ExecInst = "I";
		}

		return ord;
	}

	/**
	 * Cancels get only the destination and, for NMP and CLBKS, field 5038; type, time in force and
	 * exec instruction are left alone.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		if (ord.TargetSubID.equalsIgnoreCase("NMP")) {
			ord.setDeliverToCompID("NYSE");
			ord.setUserDefinedField(5038, "V");
		}

		if (ord.TargetSubID.equalsIgnoreCase("NLO")) {
			ord.setDeliverToCompID("NYSE");
		}

		if (ord.TargetSubID.equalsIgnoreCase("CLBKS")) {
			ord.setDeliverToCompID("CLBK");
			ord.setUserDefinedField(5038, "T");
		}

		if (ord.TargetSubID.equalsIgnoreCase("MKT")) {
			ord.setDeliverToCompID("CLBK");
		}

		if (ord.TargetSubID.equalsIgnoreCase("MOOL")) {
			ord.setDeliverToCompID("NYSE");
		}

		if (ord.TargetSubID.equalsIgnoreCase("MOOO")) {
			ord.setDeliverToCompID("NNMS");
		}

		if (ord.TargetSubID.equalsIgnoreCase("IMB")) {
			ord.setDeliverToCompID("NNMS");
		}

		return ord;
	}
}
