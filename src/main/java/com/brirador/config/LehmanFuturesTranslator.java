/*
 * Prepares outgoing new, replace and cancel order messages for a futures destination and restores
 * the symbol on incoming executions. The three order setters mark a symbol ending in a digit as a
 * future, with a MaturityMonthYear built by MaturityMonthYearUtil. They copy SendingTime to
 * TransactTime and take SecurityExchange from the basket symbol's UDF1 value when one is set. They
 * then call copy() and cut the last two characters off the returned object's Symbol. Executions
 * get their TicketID mapped to the outbound order ticket, whose stored order supplies the Symbol.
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
import com.brirador.utils.MaturityMonthYearUtil;

import java.util.HashMap;

public class LehmanFuturesTranslator extends AbstractTranslator {

	protected HashMap symbolMonthMap = new HashMap();

	public LehmanFuturesTranslator() {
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

	protected String className = "LehmanFuturesTranslator";

	public String getVersion(){
		return "1.2 09172009";	
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception {
		String symbol = getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx);
		if ("0123456789".indexOf(symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
		}
		ord.TransactTime = ord.SendingTime;
		// HandlInst "1" is set on new and replace messages only; cancels leave it unchanged.
		ord.HandlInst = "1";
		
		String tmp = getUDF1FromTicketID(ord.TicketID); //UDF1 value, if present, is used as SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;
		
		// The Symbol cut below is applied to the object returned by copy(), which replaces ord as
		// the return value.
		ord = (OrderReplace)ord.copy();
		// This cut sits outside the digit test, so every symbol loses its last two characters; a
		// Symbol shorter than two characters throws.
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
		ord.CxlType = "";
		
		String tmp = getUDF1FromTicketID(ord.TicketID); //UDF1 value, if present, is used as SecurityExchange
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
		ord.HandlInst = "1";
		
		String tmp = getUDF1FromTicketID(ord.TicketID); //UDF1 value, if present, is used as SecurityExchange
		if (tmp!=null && tmp.length()>0)ord.SecurityExchange = tmp;
		
		ord = (ZOrder)ord.copy();
		ord.Symbol = ord.Symbol.substring(0, ord.Symbol.length() - 2);
		return ord;
	}

	private String getMaturityMonthYear(String symbol) {
		int length = symbol.length();
		String m = symbol.substring(length - 2, length - 1);
		int yearDigit = 0;
		try{
			// A non-digit last character makes parseInt throw, and the catch leaves yearDigit at
			// 0.
			yearDigit = Integer.parseInt(String.valueOf(symbol.charAt(length - 1)));
		}catch(Exception e){
			;
		}
		// For "ESH5" this passes 5 and "H" to the utility; the notice log records the symbol
		// alongside the result.
		String maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit, m);
		com.brirador.utils.Log.notice(getClass().getName(), "getMaturityMonthYear()", "Symbol=" + symbol + ",MaturityMonthYear=" + maturityMonthYear);
		return maturityMonthYear;
	}

	private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
		return (SymbolSfx == null || SymbolSfx.length() == 0) ? Symbol : (Symbol + "." + SymbolSfx);
	}
	
	/**
	 * Returns "" when the id is null or empty, or when the ticket or its basket symbol entry is
	 * missing. Otherwise it returns whatever getUDF gives, which callers still check for null.
	 */
	private String getUDF1FromTicketID(String id){
		String s = "";
		if (id == null || id.length() <= 0) return s;
		Ticket t = ZConnection.getTicketStore().get(id);
		Basket b;
		BasketSymbolStatus bss = null;
		if (t != null) {
			// The ticket's parent must be a Wave whose parent is a Basket, or these casts throw
			// ClassCastException.
			b = (Basket)((Wave)t.getParent()).getParent();
			bss = b.getSymbol(t.getSymbol());
			if (bss != null)
				s = bss.getUDF("UDF1");
		}
		return s;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception {
	  // The incoming key is translated to the outbound order ticket ID before the store lookup,
	  // and exec keeps that ID even when no ticket is found.
	  exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
	  Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
	  if (t == null) {
	    Log.error(this.className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
	    return exec; 
	  }
	  ZOrder orig = t.getOrder();
	  if (orig != null) {
	    // Replaces the execution's Symbol with the one held on the stored order.
	    exec.Symbol = orig.Symbol;
	  }
	  return exec;
	}
}
