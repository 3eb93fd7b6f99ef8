/*
 * Before handing new, replace and cancel messages to the parent, each method works on a copy. It
 * marks the copy FUT, derives MaturityMonthYear from the symbol's last two characters, blanks
 * SecurityID, IDSource, SymbolSfx and OnBehalfOfSubID, and may scale Price by a multiplier. Last,
 * it swaps in the ticker symbol from SecurityMaster. Executions and cancel rejects take the
 * opposite direction: the original order is found through the ClOrdID-to-ticket mapping, its
 * symbol fields or account are copied back, and execution prices are divided by the multiplier.
 */
package com.brirador.config;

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
import com.brirador.utils.Fields;
import com.brirador.utils.FuturePriceMultiplerForBloomberg;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class LAMFuturesGS_DMATranslator extends Fix42Translator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();
	/**
	 * Built once per instance from getMap and only read after that.
	 */
	private HashMap futuresMonthMap = getMap();

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Every field below is set on the object returned by copy(), not on the argument.
		ord = (OrderReplace) ord.copy();

		ord.SecurityType = "FUT";
		// Needs a symbol of at least two characters. The last character is the year digit and the
		// one before it is the month code. "ESH9" gives "202903" during 2020-2029. An unknown month
		// code gives just the year.
		ord.MaturityMonthYear = parseYear(ord.Symbol)
				+ parseMonth(ord.Symbol);
		ord.HandlInst = "1";
		ord.SecurityID = "";
		ord.IDSource = "";
		ord.SymbolSfx = "";
		ord.setOnBehalfOfSubID("");
		Log.notice(className, "setOrderReplaceSpecificData",
				"Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		// Example: with a multiplier of 100, a price of 1.2345 goes out as 123.45, rounded to 8
		// decimals.
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
			ord.Price = Fields.format_double((ord.Price * multiplier),
					8);
		}

		// This has to come after MaturityMonthYear is set, because that value is parsed from the
		// incoming Symbol; swapping in the ticker first would parse the ticker instead.
		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
			ord.Symbol = sec.getTickerSymbol();
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Same steps as the replace path, except that HandlInst is not set.
		ord = (OrderCancel) ord.copy();

		ord.SecurityType = "FUT";
		ord.MaturityMonthYear = parseYear(ord.Symbol)
				+ parseMonth(ord.Symbol);
		ord.SecurityID = "";
		ord.IDSource = "";
		ord.SymbolSfx = "";
		ord.setOnBehalfOfSubID("");
		Log.notice(className, "setOrderCancelSpecificData",
				"Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
			ord.Price = Fields.format_double((ord.Price * multiplier),
					8);
		}

		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
			ord.Symbol = sec.getTickerSymbol();
		return super.setOrderCancelSpecificData(ord);
	}

	/**
	 * Same steps as the replace path, applied to a new order.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) ord.copy();

		ord.SecurityType = "FUT";
		ord.MaturityMonthYear = parseYear(ord.Symbol)
				+ parseMonth(ord.Symbol);
		ord.HandlInst = "1";
		ord.SecurityID = "";
		ord.IDSource = "";
		ord.SymbolSfx = "";
		ord.setOnBehalfOfSubID("");
		Log.notice(className, "setOrderSpecificData",
				"Check for price mutiplier -" + FuturePriceMultiplerForBloomberg.useMultiplier());
		if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(ord);
			ord.Price = Fields.format_double((ord.Price * multiplier),
					8);
		}

		Security sec = this.sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
			ord.Symbol = sec.getTickerSymbol();
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec){
		  // When the ticket for this ClOrdID is in the ticket store, the security fields blanked
		  // outbound are restored from the original order.
		  exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
		  
		  Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		  ZOrder orignalOrder = ticket != null ? ticket.getOrder() : null;
		  if (orignalOrder != null) {
			  exec.IDSource = orignalOrder.IDSource;
			  exec.SecurityID = orignalOrder.SecurityID;
			  exec.SecurityType = orignalOrder.SecurityType;
			  exec.Symbol = orignalOrder.Symbol;
			  exec.SymbolSfx = orignalOrder.SymbolSfx;
		  }
		  
		  // Reverses the outbound scaling: with a multiplier of 100, 123.45 becomes 1.2345, and
		  // AvgPx and LastPx are divided in the same way.
		  if (FuturePriceMultiplerForBloomberg.useMultiplier()) {
			  double multiplier = FuturePriceMultiplerForBloomberg.getMutliplier(exec);
			  Log.notice(className,"setExecutionSpecificData()", "Rounding " + (exec.Price/multiplier) + " to " + 8 + " decimals");
			  exec.Price = Fields.format_double(exec.Price/multiplier, 8);
			  exec.AvgPx = Fields.format_double(exec.AvgPx/multiplier, 8);
			  exec.LastPx = Fields.format_double(exec.LastPx/multiplier, 8);
		  }
		  return exec;
	 }
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		  // Finds the original order the same way executions do; only Account is restored, and an
		  // unknown ticket leaves the reject as received.
		  cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		  Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);
		  ZOrder orignalOrder = ticket != null ? ticket.getOrder() : null;
		  if (orignalOrder != null) {
			  cancelReject.Account = orignalOrder.Account;
		  }
		  return cancelReject;
	}

	private String parseYear(String symbol) {
		int length = symbol.length();
		if (!Character.isDigit(symbol.charAt(length - 1)))
			return "200" + symbol.substring(length - 1, length);
		return String.valueOf(yearEndingIn(Integer.parseInt(symbol.substring(length - 1, length))));
	}

	/**
	 * Reads the second-last character, uppercased, so "esh9" gives "H" and maps to "03"; a letter
	 * outside the map logs an error.
	 */
	private String parseMonth(String symbol) {
		String returnString = "";
		String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
		if (this.futuresMonthMap.containsKey(futuresMonthMapKey)) {
			returnString = (String) this.futuresMonthMap.get(futuresMonthMapKey);
		} else {
			Log.error("", "parseMonth()", "Invalid Futures symbol");
		}
		return returnString;
	}

	/**
	 * The standard futures month codes F through Z, mapped to two-digit month numbers.
	 */
	private HashMap getMap() {
		HashMap monthMap = new HashMap();
		monthMap.put("F", "01");
		monthMap.put("G", "02");
		monthMap.put("H", "03");
		monthMap.put("J", "04");
		monthMap.put("K", "05");
		monthMap.put("M", "06");
		monthMap.put("N", "07");
		monthMap.put("Q", "08");
		monthMap.put("U", "09");
		monthMap.put("V", "10");
		monthMap.put("X", "11");
		monthMap.put("Z", "12");

		return monthMap;
	}

	public String getVersion(){
		return "01-25-2009";
	}

}
