package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;

/**
 * Fills the futures fields for new, replace and cancel messages, then passes a copy whose Symbol
 * carries the suffix to the FIX 4.2 base handling.
 */
public class ML_Futures_Translator extends Fix42Translator {
	public ML_Futures_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {		return "1.2.2_11_19_2009";	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// The exchange is taken from the routing destination, and MaturityDay is blanked so only
		// month and year go out.
		ord.SecurityExchange = ord.ExDestination;
		ord.MaturityDay = "";
		ord.HandlInst = "1";

        // The full symbol with its suffix is the security ID, sent with IDSource "5".
        ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";

		// parse symbol to get SecurityType
		// typical futures pattern is...
		//  <3 character code><1 character month code><1 yr character code>
		// underlinged has no symbolsfx so check if last char is part of numberic range
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			// The month code is the character just before the final year digit. For example, a
			// symbol ending "Z9" gives monthCode "Z" and yearCode 9.
			try {
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
				
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				// FUT is set only when the maturity parse returns. Otherwise the message goes out
				// without a security type from this step.
				ord.SecurityType = "FUT";
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
			}
		}

		// clone order so we can modify symbol value without affecting the ticket accounting
		ord = (ZOrder)ord.copy();
		// The copy is made after the fields above are set, so those fields land on the original as
		// well. Only the Symbol and SymbolSfx changes stay on the copy.
		ord.Symbol = ord.getSymbolWithSuffix();
		// The suffix is already folded into Symbol, so it is cleared to be carried only once.
		ord.SymbolSfx = "";

		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Replaces reuse the sending time as the transaction time.
		ord.TransactTime = ord.SendingTime;
		ord.SecurityExchange = ord.ExDestination;
		ord.MaturityDay = "";
		ord.HandlInst = "1";

	    ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";

		// parse symbol to get SecurityType
		// typical futures pattern is...
		//  <3 character code><1 character month code><1 yr character code>
		// underlinged has no symbolsfx so check if last char is part of numberic range
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			try {
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
				
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				ord.SecurityType = "FUT";
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
			}
		}

		// clone order so we can modify symbol value without affecting the ticket accounting
		ord = (OrderReplace)ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";

		return super.setOrderReplaceSpecificData(ord);
	}
	/**
	 * Copies the contract month and exchange from the ticket's original order. With no ticket this
	 * logs and returns, and with no original order nothing is copied.
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord) {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()","orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			// copy the contract month and exchange from the orig order
			ord.MaturityMonthYear = orig.MaturityMonthYear;
			ord.SecurityExchange = orig.SecurityExchange;
		}
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// This runs before the symbol parse, so a maturity parsed from the symbol overrides the
		// copied one. The copied value stays when the symbol does not end in a digit.
		getTagsFromOrigOrder(ord);

	    ord.SecurityID = ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		
		// parse symbol to get SecurityType
		// typical futures pattern is...
		//  <3 character code><1 character month code><1 yr character code>
		// underlinged has no symbolsfx so check if last char is part of numberic range
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			try {
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length()-1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length()-2, ord.Symbol.length()-1);
				
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
				ord.SecurityType = "FUT";
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData", "Symbol doesn't appear to be in expected futures format: " + e);
			}
		}

		// clone order so we can modify symbol value without affecting the ticket accounting
		ord = (OrderCancel)ord.copy();
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";

		return super.setOrderCancelSpecificData(ord);
	}
}
