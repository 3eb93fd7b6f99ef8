/*
 * Prepares futures orders, replaces and cancels for the destination, and reverses the price
 * scaling on the way back. Each outbound message is copied, typed as FUT and given a
 * MaturityMonthYear derived from the last two characters of its symbol. When the price-multiplier
 * helper says so, its Price is multiplied before the parent translator runs. Executions and cancel
 * rejects are mapped by ClOrdID to the outbound ticket, whose original order supplies TargetSubID.
 * Executions also divide Price, AvgPx and LastPx by the multiplier. The multiplier setting is read
 * again for every message.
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
import com.brirador.utils.Fields;
import com.brirador.utils.FuturePriceMultiplerForBloomberg;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

public class UBSFuturesDMATranslator extends Fix42Translator {
	
	/**
	 * Uses the runtime class name, so subclasses log under their own name.
	 */
	private final String className = this.getClass().getName();

	public UBSFuturesDMATranslator() {
		Log.notice(this.getClass().getName(), " Version ", getVersion());
	}

	public String getVersion() {
		return "1.0.2_04-19-2010";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Works on a copy, so the caller's order keeps its unscaled price and original fields.
		ord = (ZOrder) ord.copy();
		ord.SecurityType = "FUT";
		// Orders and replaces get an empty Rule80A; cancels keep theirs.
		ord.Rule80A = "";
		
		// Zero or negative offsets, such as 0.0 or -0.5, become NaN. NaN itself fails the test and
		// stays NaN.
		if (ord.PegDifference <= 0) {
			ord.PegDifference = Double.NaN;
		}
		
		try {
			// The last character must be a digit and the one before it is the month code; a symbol
			// ending in Z5 gives yearCode 5 and monthCode Z. A non-digit last character is logged
			// and MaturityMonthYear is left as it was. A symbol shorter than two characters throws
			// StringIndexOutOfBoundsException, which is not caught here.
			int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1 ));
			String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length() -1);
			ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
			
		} catch(NumberFormatException e){
			Log.error(className, "setOrderSpecificData", "yearCode not in required format " + e);
		}

		Log.notice(className, "setOrderSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			
			// For example, Price 98.5 with multiplier 100 gives 9850.0, which is passed to
			// format_double with 8 as the precision.
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
			ord.Price = Fields.format_double(ord.Price * multiplier,8);
		}
		
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Same steps as for a new order.
		ord = (OrderReplace) ord.copy();
		ord.SecurityType = "FUT";
		ord.Rule80A = "";

		if (ord.PegDifference <= 0) {
			ord.PegDifference = Double.NaN;
		}

		try {
			int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1 ));
			String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length() -1);
			ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
			
		} catch(NumberFormatException e){
			Log.error(className, "setOrderSpecificData", "yearCode not in required format " + e);
		}
		
		Log.notice(className, "setOrderReplaceSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
				
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
				
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);			
			ord.Price = Fields.format_double(ord.Price * multiplier,8);
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// Cancels keep their Rule80A and PegDifference, but their Price is still scaled below.
		ord = (OrderCancel) ord.copy();
		ord.SecurityType = "FUT";
		
		try {
			int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() -1 ));
			String monthCode = ord.Symbol.substring(ord.Symbol.length() -2, ord.Symbol.length() -1);
			ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
			
		} catch(NumberFormatException e){
			Log.error(className, "setOrderSpecificData", "yearCode not in required format " + e);
		}
		
		Log.notice(className, "setOrderCancelSpecificData", "Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
				
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
				
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);			
			ord.Price = Fields.format_double(ord.Price * multiplier,8);
		}
		
		return super.setOrderCancelSpecificData(ord);
	}

	// Need to add fields in the outbound Execution
	// Outbound execution needs the TargetSubId

	public TicketMessage setExecutionSpecificData(Execution exec) {
		// The outbound ticket ID comes from the execution's ClOrdID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			ZOrder orignalOrder = t.getOrder();
			if (orignalOrder != null) {
				// The original order's SenderSubID is sent back as TargetSubID.
				exec.TargetSubID = orignalOrder.SenderSubID;
			}
		} else {
			// A missing ticket is only logged as a notice; the price unscaling below still runs.
			Log.notice(this.getClass().getName(),
					"setExecutionSpecificData()", "outbound Ticket null for execution ClOrdID "+ exec.ClOrdID);
		}
		
		Log.notice(className, "setExecutionSpecificData", "Reset price/mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			// Dividing reverses the outbound scaling when the helper gives the same multiplier for
			// the execution as for the order; for example, 9850.0 / 100 gives 98.5.
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(exec);
			Log.notice(className, "setExecutionSpecificData()", "Rounding " + (exec.Price / multiplier) + " to 8 decimals");
			exec.Price = Fields.format_double(exec.Price /multiplier, 8);
			exec.AvgPx = Fields.format_double(exec.AvgPx /multiplier, 8);
			exec.LastPx = Fields.format_double(exec.LastPx /multiplier, 8);
		}

		return exec;
	}

	// Maps the cancel reject to the outbound ticket and restores the TargetSubID from the original order

	public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		// Unlike the execution path, a missing ticket here returns at once.
		if (t == null) {
			Log.error(className, "setCancelRejectSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if (orig != null) {
			exec.TargetSubID = orig.SenderSubID;
		}
		return exec;
	}
}
