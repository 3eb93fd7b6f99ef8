/*
 * Handles outgoing futures messages and inbound reports like DBAEFuturesTranslator, and adds price
 * scaling through ModifyPriceUtil. Outgoing prices are converted with
 * modifyOutPriceUsingMultiplier, keyed on the message's symbol and destination, before the base
 * translator and the symbol mapping run. Inbound execution and cancel-reject prices are converted
 * back with modifyInPriceUsingMultiplier, keyed on the original order's symbol and destination.
 * The constructor logs the version and initialises ModifyPriceUtil before any message is handled.
 * New and replace orders also have Rule80A and PegDifference cleared after copying.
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;
import com.portware.utils.translators.ModifyPriceUtil;

import java.util.HashMap;

public class DBAEFuturesTranslator_VAT extends BroadCortTranslator {
	private static final String ACCOUNT = "A0017C";
	private static final String DB_COL_NAME = "BROKER1";
	private static final String SENDER_SUB = "portwaretrader1";

	private HashMap futuresMonthMap;

	private SecurityMaster sm = null;

	private String mappedSym = null;
	protected BroadCortTranslator bct = new BroadCortTranslator();

	public DBAEFuturesTranslator_VAT() {
		Log.notice(runtimeClassName, "version" , getVersion());
		futuresMonthMap = getMap();
		sm = SecurityMaster.getInstance();
		// ModifyPriceUtil is set up here in the constructor, so it is ready before the first price
		// conversion.
		init();
	}

	public String getVersion() {
		return("1.3_02-02-2010");
	}
	// user-defined field carrying the unadjusted last price
	private static final int LAST_PRICE_TAG = -1301;

	private void init(){
		ModifyPriceUtil.init();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Conversion runs first, while Symbol and suffix still hold the internal values; after the
		// mapping below they would hold the broker symbol with no suffix.
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), 
				ord.Price,ord.getDestinationName());
		// stop and stop-limit orders
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4")) {
			ord.StopPx  = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(),
					ord.StopPx,ord.getDestinationName());
		}
		
		ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
		ord.SecurityExchange = ord.ExDestination;
		ord.Account = ACCOUNT;
		ord.ClientID = "";
		ord.SecurityType = "FUT";
		// Reset so a mapped symbol from an earlier call on this shared instance is not reused.
		mappedSym = null; 
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if(sec != null) {
		    mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
		}
		if(mappedSym != null) {
	            ord.MaturityMonthYear = 
	            parseYear(mappedSym) + parseMonth(mappedSym);
		}
		
		ord = (OrderReplace) ord.copy();
		if(mappedSym != null) {
		    ord.Symbol = mappedSym;
		    ord.SymbolSfx = "";
		}
		// Cleared on the copy only for replaces and new orders; cancels keep whatever the base
		// translator set. PegDifference becomes NaN rather than zero.
		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Only Price is converted on cancels; StopPx is left unchanged.
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(),
				ord.Price,ord.getDestinationName());
		ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);
		ord.ClientID = "";
		ord.SecurityType = "FUT";
		ord.Account = ACCOUNT;
		mappedSym = null; 
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
		    mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
		}
		if(mappedSym != null) {
	            ord.MaturityMonthYear = parseYear(mappedSym) + parseMonth(mappedSym);
		}
		
		ord = (OrderCancel)ord.copy();
		if(mappedSym != null) {
		    ord.Symbol = mappedSym;
		    ord.SymbolSfx = "";
		}
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.Price = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(), 
				ord.Price,ord.getDestinationName());
		// stop and stop-limit orders
		if(ord.OrdType.equalsIgnoreCase("3") || ord.OrdType.equalsIgnoreCase("4")) {
			ord.StopPx  = ModifyPriceUtil.modifyOutPriceUsingMultiplier(ord.getSymbolWithSuffix(),
					ord.StopPx,ord.getDestinationName());
		}
		ord = (ZOrder) bct.setOrderSpecificData(ord);
		ord.ClientID = "";
		ord.SecurityType = "FUT";
		ord.SecurityExchange = ord.ExDestination;
		ord.Account = ACCOUNT;
		mappedSym = null; 
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null) {
		    mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
		}
		if(mappedSym != null) {
	            ord.MaturityMonthYear = parseYear(mappedSym) + parseMonth(mappedSym);
		}
		ord = (ZOrder) ord.copy();
		if(mappedSym != null) {
		    ord.Symbol = mappedSym;
		    ord.SymbolSfx = "";
		}
		ord.Rule80A = "";
		ord.PegDifference = Double.NaN;
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Log.notice(runtimeClassName, "setExecutionSpecificData()", "Symbol=" + 
			   exec.Symbol + ",TicketID=" + exec.TicketID + ",ClOrdId=" + 
			   exec.ClOrdID);
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t == null) {
		    Log.error(runtimeClassName, "setExecutionSpecificData", 
			      "orig ticket is null TicketID " + exec.TicketID);
		    return exec;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
		    exec.TargetSubID = origOrd.SenderSubID;
		    exec.Symbol = origOrd.Symbol;
		    exec.SymbolSfx = origOrd.SymbolSfx;
		    // The unconverted LastPx is saved before LastPx is overwritten below; reversing these
		    // lines would store the converted value. A LastPx of 101.5 is stored as "101.5".
		    exec.setUserDefinedField(LAST_PRICE_TAG,exec.LastPx+"");  
			// All four prices are converted back using the original order's symbol with suffix and
			// destination name.
			exec.AvgPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(), 
				exec.AvgPx,origOrd.getDestinationName());
			exec.LastPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),
				exec.LastPx,origOrd.getDestinationName());
			exec.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),
				exec.Price,origOrd.getDestinationName());
			exec.StopPx = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),
				exec.StopPx,origOrd.getDestinationName());
		} else {
		    Log.notice(runtimeClassName, "setExecutionSpecificData()","Could not find original order for "
			       + exec.Symbol + " with TicketId " + exec.TicketID);
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		// Unlike executions, the outbound ticket is looked up by the reject's ClOrdID rather than
		// by getIncomingTicketIdMapKey.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t == null) {
		    Log.error(runtimeClassName, "setCancelRejectSpecificData", 
			      "orig ticket is null TicketID " + cancelReject.TicketID);
		    return cancelReject;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
		    cancelReject.TargetSubID = origOrd.SenderSubID;
		    cancelReject.setSymbol(origOrd.Symbol);  
			// Only Price is converted back on a cancel reject.
			cancelReject.Price = ModifyPriceUtil.modifyInPriceUsingMultiplier(origOrd.getSymbolWithSuffix(),
				cancelReject.Price,origOrd.getDestinationName());
		}
		return cancelReject;
	}

	// the year sits at positions 10-13 of a 15-character mapped symbol
	private String parseYear(String symbol) {
	    // Only a 15-character symbol yields the four characters at indexes 10 to 13; any other
	    // length returns the whole symbol.
	    if(symbol.length() == 15) {
		return symbol.substring(10,14);
	    } else {
		Log.critical("", "parseYear()","invalid symbol = " + symbol + " length = " + symbol.length());
		return symbol;
	    }

	}

	// the last character of the mapped symbol is the futures month code
	private String parseMonth(String symbol) {
	    String returnString = "";
	    String futuresMonthMapKey = 
		symbol.substring(symbol.length()-1).toUpperCase();	    
	    // A month code not in the map yields "", so MaturityMonthYear then holds only the year
	    // part.
	    if(futuresMonthMap.containsKey(futuresMonthMapKey)) {
		returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
	    } else {
		Log.critical(runtimeClassName, "parseMonth()","Invalid Futures symbol = " + symbol);
	    }
	    return returnString;
	}


	// futures month code -> two-digit month
        private HashMap getMap() {
	    HashMap m = new HashMap();
	    m.put("F","01");
	    m.put("G","02");
	    m.put("H","03");
            m.put("J","04");
	    m.put("K","05");
	    m.put("M","06");
	    m.put("N","07");
	    m.put("Q","08");
	    m.put("U","09");
	    m.put("V","10");
	    m.put("X","11");
	    m.put("Z","12");
	    return m;
	}

	
}
