/*
 * Adjusts outbound new orders, replaces and cancels after the TSX parent translation has run, and
 * restores the cancel ClOrdID on cancel rejects. Before the parent runs, each handler records the
 * security type and the symbol as received. After the parent returns, it sets Symbol and SymbolSfx
 * from the EXCHSYMBOL column, split at the first dot. Type 2 then gets FUT, a maturity from the
 * last two characters of the received symbol, and that symbol minus those two characters as
 * Symbol. Type 4 gets FUT and a maturity taken after dropping the last three characters, and keeps
 * the exchange symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class ScotiaDMABelzMultiAssetTranslator extends TSXBelzbergSMFTranslator {
	
	protected SecurityMaster sM = SecurityMaster.getInstance();
	
	private final String EXCHANGESYMBOL = "EXCHSYMBOL";

	public ScotiaDMABelzMultiAssetTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.3_09-23-2009";
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		// Stays 0 when the security is unknown, so neither futures branch below runs.
		int sectype = 0;
		if(sec != null) {
			sectype = sec.getSecurityType();
		}
		else {
			Log.notice(runtimeClassName, "setOrderSpecificData", " security is null");
		}
		Log.notice(runtimeClassName, "setOrderSpecificData","sectype" + sectype);
		String symbol = ord.getSymbol();
		Log.notice(runtimeClassName, "setOrderSpecificData", "symbol:" + symbol);
		// Symbol and suffix are captured before the super call, so the exchange-symbol lookup and
		// the maturity use the values as received, whatever the parent changes on ord.
		String symbolWithSuffix =  ord.getSymbolWithSuffix();
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord = (ZOrder) setSymbolFromCustomn(ord, symbolWithSuffix);
		if (sectype == 2) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(symbol);
			// Type 2 example: "ABCH5" gives a maturity from "H" and 5 and sets Symbol to "ABC",
			// overriding the exchange symbol but keeping its suffix.
			if (symbol != null && symbol.length() > 2)
				ord.Symbol = symbol.substring(0, symbol.length() - 2);
		} else if (sectype == 4) {
			ord.SecurityType = "FUT";
			// Type 4 example: "ABCM7XYZ" is cut to "ABCM7", giving month code "M" and year 7. A
			// symbol shorter than three characters throws here.
			ord.MaturityMonthYear = getMaturityMonthYear(symbol.substring(0, symbol.length()-3));
		}
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		// Replace and cancel repeat the new-order steps without the diagnostic logging.
		int sectype = (sec != null) ? sec.getSecurityType() : 0;
		String symbol = ord.getSymbol();
		String symbolWithSuffix =  ord.getSymbolWithSuffix();
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord = (OrderReplace) setSymbolFromCustomn(ord, symbolWithSuffix);

		if (sectype == 2) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(symbol);
			if (symbol != null && symbol.length() > 2)
				ord.Symbol = symbol.substring(0, symbol.length() - 2);
		} else if (sectype == 4) {

			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(symbol.substring(0, symbol.length()-3));
		}
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		int sectype = (sec != null) ? sec.getSecurityType() : 0;
		String symbol = ord.getSymbol();
		String symbolWithSuffix =  ord.getSymbolWithSuffix();
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord = (OrderCancel) setSymbolFromCustomn(ord, symbolWithSuffix);
		if (sectype == 2) {
			ord.SecurityType = "FUT";			
			ord.MaturityMonthYear = getMaturityMonthYear(symbol);
			if (symbol != null && symbol.length() > 2)
				ord.Symbol = symbol.substring(0, symbol.length() - 2);	
		} else if (sectype == 4) {
			ord.SecurityType = "FUT";			
			ord.MaturityMonthYear = getMaturityMonthYear(symbol.substring(0, symbol.length()-3));
		}
		return ord;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject = super.setCancelRejectSpecificData(cancelReject);
		String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
		Ticket t = ZConnection.getTicketStore().get(ticketID);

		if (t != null) {
			// Unless a replace is pending, the reject takes the ClOrdID of the ticket's latest
			// cancel, when there is one.
			if (!t.isReplaceRequested()) {
				OrderCancel orderCancel = t.getLatestOrderCancel();
				if (orderCancel != null)
					cancelReject.setClOrdID(orderCancel.getClOrdID());
			}
		}
		return cancelReject;
	}
	
	/**
	 * Uses the last character as a year digit and the one before it as the month code; a non-digit
	 * year is logged and returns "".
	 */
	private String getMaturityMonthYear(String symbol) {
		String yearCode;
		String monthCode;
		
		try {
			yearCode = symbol.substring(symbol.length()-1);
			int year = Integer.parseInt(yearCode);
			monthCode = symbol.substring(symbol.length()-2, symbol.length()-1);
			return MaturityMonthYearUtil.parseMaturityMonthYear(year, monthCode);
		 
		} catch (NumberFormatException e) {
			Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format " + e);
			return "";
		}
	}
	
	private TicketMessage setSymbolFromCustomn(SymbolMessage ord, String symbolWithSuffix){
		 Security sec = sM.getSecurity(symbolWithSuffix);
		 // The non-empty check uses sM.get, while the value applied comes from
		 // TranslatorUtil.getCustomSMFColVal. Example: "RY.PR.A" splits at the first dot into
		 // Symbol "RY" and SymbolSfx "PR.A".
		 String exchangeSymbol = sM.get(symbolWithSuffix,this.EXCHANGESYMBOL);
		 if(exchangeSymbol!=null && !exchangeSymbol.equals("")){
				String exchangeSym = TranslatorUtil.getCustomSMFColVal(sec, symbolWithSuffix, this.EXCHANGESYMBOL);
				if (this.containsDot(exchangeSym)) {
					ord.Symbol = this.getCharactersBeforeDot(exchangeSym);
					ord.SymbolSfx = this.getCharacterAfterDot(exchangeSym);
				} else {
					ord.Symbol = exchangeSym;
					ord.SymbolSfx = "";
				}
		 }
		 return ord;
	}

	private boolean containsDot(String symbol) {
		// A dot at index 0 does not count, so such a value is used whole as the symbol with an
		// empty suffix.
		if (symbol.indexOf(".") > 0) {
			return true;
		}
		return false;
	}
	private String getCharacterAfterDot(String symbol) {
		int index = symbol.indexOf(".");
		String returnValue = "";
		// A trailing dot yields an empty suffix.
		if (index != -1 && symbol.length() > index+1) {
			returnValue = symbol.substring(index + 1);
		} 
		return returnValue;
	}

	private String getCharactersBeforeDot(String symbol) {
		int index = symbol.indexOf(".");
		String returnValue = "";
		if (index != -1) {
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}
	
	
}
