/*
 * Rewrites outgoing futures orders, replaces and cancels for a broker, and restores internal
 * fields on inbound executions and cancel rejects. Each outgoing method first runs the message
 * through a separate BroadCortTranslator. It then fixes account and security type and looks the
 * symbol up in the SecurityMaster. From there it reads the BROKER1 column as the broker's symbol,
 * derives MaturityMonthYear from it with parseYear and parseMonth, and puts it in place of the
 * internal symbol on a copy. Inbound messages are matched to the original ticket through
 * TicketIDMapper and the ticket store, and that ticket's order supplies the symbol and sub-ID sent
 * back.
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

import java.util.HashMap;

public class DBAEFuturesTranslator extends BroadCortTranslator {
	private static final String ACCOUNT = "A0017C";
	private static final String DB_COL_NAME = "BROKER1";
	private static final String SENDER_SUB = "portwaretrader1";

	/**
	 * Maps a futures month code to a two-digit month; getMap fills it once in the constructor and
	 * it is only read afterwards.
	 */
	private HashMap futuresMonthMap;

	private SecurityMaster sm = null;

	private static final String className = "DBAEaFuturesTranslator";
	
	/**
	 * Shared between calls on this instance. Each outgoing method resets it to null first, so a
	 * previous message's mapped symbol cannot carry over when the lookup finds nothing.
	 */
	private String mappedSym = null;
	/**
	 * Base formatting runs through this separate instance rather than super, so it works on its
	 * own state and not on this object's.
	 */
	protected BroadCortTranslator bct = new BroadCortTranslator();

	public DBAEFuturesTranslator() {
		futuresMonthMap = getMap();
		sm = SecurityMaster.getInstance();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
		// The exchange is copied from the destination on replaces and new orders; cancels leave it
		// as the base translator set it.
		ord.SecurityExchange = ord.ExDestination;
		ord.Account = ACCOUNT;
		ord.ClientID = "";
		ord.SecurityType = "FUT";
		mappedSym = null; 
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		if(sec != null) {
		    mappedSym = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), DB_COL_NAME);
		}
		// When no security or no BROKER1 value is found, MaturityMonthYear and the symbol keep
		// what the base translator produced. Example: mapped symbol "XXXXXXXXXX1234H" gives year
		// "1234" and month "03", so MaturityMonthYear is "123403".
		if(mappedSym != null) {
	            ord.MaturityMonthYear = 
	            parseYear(mappedSym) + parseMonth(mappedSym);
		}
		
		// The maturity is worked out before the copy, and the symbol swap is made on the copy that
		// is returned, so the result carries the broker symbol with an empty suffix.
		ord = (OrderReplace) ord.copy();
		if(mappedSym != null) {
		    ord.Symbol = mappedSym;
		    ord.SymbolSfx = "";
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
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
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The incoming ticket ID key is mapped back to the outbound ticket ID so the original
		// ticket can be found.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Log.notice(className, "setExecutionSpecificData()", "Symbol=" + 
			   exec.Symbol + ",TicketID=" + exec.TicketID + ",ClOrdId=" + 
			   exec.ClOrdID);
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		// Without a ticket, the execution goes back with only its TicketID changed.
		if(t == null) {
		    Log.error(className, "setExecutionSpecificData", 
			      "orig ticket is null TicketID " + exec.TicketID);
		    return exec;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
		    exec.TargetSubID = origOrd.SenderSubID;
		    // Symbol and suffix come back from the original order, undoing the broker symbol
		    // mapping applied on the way out.
		    exec.Symbol = origOrd.Symbol;
		    exec.SymbolSfx = origOrd.SymbolSfx;
		} else {
		    Log.notice(className, "setExecutionSpecificData()","Could not find original order for "
			       + exec.Symbol + " with TicketId " + exec.TicketID);
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t == null) {
		    Log.error(className, "setCancelRejectSpecificData", 
			      "orig ticket is null TicketID " + cancelReject.TicketID);
		    return cancelReject;
		}
		ZOrder origOrd = t.getOrder();
		if (origOrd != null) {
		    cancelReject.TargetSubID = origOrd.SenderSubID;
		    // Unlike executions, only the symbol is restored here, not the suffix.
		    cancelReject.setSymbol(origOrd.Symbol);
		}
		return cancelReject;
	}

	// the year sits at positions 10-13 of a 15-character mapped symbol
	private String parseYear(String symbol) {
	    // Only a 15-character symbol is parsed. Any other length returns the whole symbol, which
	    // then becomes the start of MaturityMonthYear.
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
	    // An empty symbol makes substring(-1) throw StringIndexOutOfBoundsException. A code not in
	    // the map yields "", so MaturityMonthYear is the year alone.
	    String futuresMonthMapKey = 
		symbol.substring(symbol.length()-1).toUpperCase();	    
	    if(futuresMonthMap.containsKey(futuresMonthMapKey)) {
		returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
	    } else {
		Log.critical(className, "parseMonth()","Invalid Futures symbol = " + symbol);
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
