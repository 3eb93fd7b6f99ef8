/*
 * Prepares outgoing new, replace and cancel order messages for a futures destination and restores
 * the symbol on incoming executions. A symbol whose base part ends in a digit marks the message as
 * a future and gets a MaturityMonthYear built from its last two characters. TransactTime always
 * comes from SendingTime. SecurityExchange is filled from the basket symbol's UDF1 value and then
 * overwritten by UDF2 when that is set, so UDF2 wins when both are present. The message is then
 * copied, and the copy's Symbol loses its last two characters; executions are matched to their
 * outbound order ticket and take that order's Symbol.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Calendar;
import java.util.HashMap;

public class LehmanFuturesTranslatorUDF extends AbstractTranslator {

	/**
	 * Keys passed to getUDFxFromTicketID and on to BasketSymbolStatus.getUDF.
	 */
	private final String UDF1 = "UDF1";
	private final String UDF2 = "UDF2";
	
	
	/**
	 * Futures month letters mapped to two-digit month strings, read by getMaturityMonthYear.
	 */
	protected HashMap symbolMonthMap = new HashMap();

	public LehmanFuturesTranslatorUDF() {
		this.symbolMonthMap.put("F", "01");
		this.symbolMonthMap.put("G", "02");
		this.symbolMonthMap.put("H", "03");
		this.symbolMonthMap.put("J", "04");
		this.symbolMonthMap.put("K", "05");
		this.symbolMonthMap.put("M", "06");
		this.symbolMonthMap.put("N", "07");
		this.symbolMonthMap.put("Q", "08");
		this.symbolMonthMap.put("U", "09");
		this.symbolMonthMap.put("V", "10");
		this.symbolMonthMap.put("X", "11");
		this.symbolMonthMap.put("Z", "12");
	}

	/**
	 * A fixed literal rather than the runtime class name, used as the logger name in
	 * setExecutionSpecificData.
	 */
	protected String className = "LehmanFuturesTranslator";
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		if ("0123456789".indexOf(symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		}
		ord.TransactTime = ord.SendingTime;
		
		String tmp = getUDFxFromTicketID(ord.TicketID, this.UDF1); //UDF1 value, if present, is used as SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;
		
		tmp = getUDFxFromTicketID(ord.TicketID, this.UDF2); //UDF2 value, if present, overrides SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;
				
		// The Symbol cut on the next line is made on the object returned by copy().
		ord = (OrderReplace)ord.copy();
		// This runs whether or not the digit test matched, and it throws when Symbol has fewer
		// than two characters.
		ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		return ord;
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		if ("0123456789".indexOf(symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		}
		ord.TransactTime = ord.SendingTime;
		// Cancels go out with an empty CxlType.
		ord.CxlType = "";

		String tmp = getUDFxFromTicketID(ord.TicketID, this.UDF1); //UDF1 value, if present, is used as SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;

		tmp = getUDFxFromTicketID(ord.TicketID, this.UDF2); //UDF2 value, if present, overrides SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;

		ord = (OrderCancel)ord.copy();
		ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		return ord;
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		if ("0123456789".indexOf(symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		}
		ord.TransactTime = ord.SendingTime;
		
		String tmp = getUDFxFromTicketID(ord.TicketID, this.UDF1); //UDF1 value, if present, is used as SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;

		tmp = getUDFxFromTicketID(ord.TicketID, this.UDF2); //UDF2 value, if present, overrides SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;

		ord = (ZOrder)ord.copy();
		ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		return ord;
	}

	/**
	 * The year is the first from the current one on that ends in the symbol's digit. For example,
	 * "CLZ3" gives the first such year ending in 3, then "12". An unmapped month letter yields "null".
	 */
	private String getMaturityMonthYear(String symbol) {
		int length = symbol.length();
		String m = symbol.substring(length - 2, length - 1);
		// Kept only when the last character is not a digit. For "ESX", m is "S", which is
		// unmapped, so the result is the current year's first three digits, then "X", then "null".
		String y = ""+(Calendar.getInstance().get(Calendar.YEAR));
		if (symbol.charAt(length - 1) >= '0' && symbol.charAt(length - 1) <= '9')
			y = "" + yearEndingIn(symbol.charAt(length - 1) - '0');
		return y.substring(0, 3) + symbol.charAt(length - 1) + (String)this.symbolMonthMap.get(m);
	}

	private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
		return (SymbolSfx == null || SymbolSfx.length() == 0) ? Symbol : (Symbol + "." + SymbolSfx);
	}
	
	/**
	 * Same lookup for any UDF key. It returns "" for a null or empty id or a missing ticket or
	 * symbol entry, and otherwise returns what getUDF gives, which may be null.
	 */
	private String getUDFxFromTicketID(String id, String UDFx){
		String s = "";
		if (id == null || id.length() <= 0) return s;
		Ticket t = ZConnection.getTicketStore().get(id);
		Basket b;
		BasketSymbolStatus bss = null;
		if (t != null) {
			// Requires the ticket's parent to be a Wave and that Wave's parent to be a Basket;
			// otherwise ClassCastException.
			b = (Basket)((Wave)t.getParent()).getParent();
			bss = b.getSymbol(t.getSymbol());
			if (bss != null)
				s = bss.getUDF(UDFx);
		}
		return s;
	}
	
    public TicketMessage setExecutionSpecificData(Execution exec)
    throws Exception {
      // The incoming key is mapped to the outbound order ticket ID, which stays on exec even if
      // the store has no ticket for it.
      exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
      Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
      if (t == null) {
        Log.error(this.className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
        return exec; 
      }
      ZOrder orig = t.getOrder();
      if (orig != null) {
        // Puts back the Symbol held on the stored order.
        exec.Symbol = orig.Symbol;
      }
      return exec;
    }
}
