/*
 * Rewrites outgoing messages to use RIC-based symbols and prices divided by 100, and reverses both
 * on executions. New orders and replaces also copy ExDestination into SecurityExchange, default
 * Currency to "AUD" and set Rule80A to agency. Each outgoing handler sets TransactTime from
 * SendingTime and works on a copy. It splits a security-master RIC into symbol and suffix, maps
 * "LSE" to "L" and divides Price by 100. Executions multiply LastPx by 100 and get back the
 * order's full symbol.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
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
import com.brirador.utils.SecurityMaster;

public class BlackRiverSMFTranslatorAUD extends AbstractTranslator {
	protected ZConnection zcon=ZConnection.getInstance();
	private static final String RULE80A_VALUE="A";  //agency
	private static final String DELIM=".";
	protected SecurityMaster  sm=SecurityMaster.getInstance();
	private static final String className="BlackRiverSMFTranslator";
	/**
	 * Currency sent on new orders and replaces unless the basket symbol's UDF1 is non-empty.
	 */
	protected String BlackRiverSMFTranslatorVersion="AUD";
	public BlackRiverSMFTranslatorAUD() {
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		ord.SecurityExchange=ord.ExDestination;
		ord.Currency=BlackRiverSMFTranslatorVersion;
		ord.TransactTime=ord.SendingTime;
		ord.Rule80A=RULE80A_VALUE;
		// Fields set before this copy, including the "AUD" currency, are also written to the
		// passed message; later changes go only to the returned copy.
		ord=(OrderReplace)ord.copy();
		Security sec=sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec!=null){
			ord.Symbol=getStringBeforeLastDelimeter(sec.getRIC(),DELIM);
			ord.SymbolSfx=getStringAfterLastDelimeter(sec.getRIC(),DELIM);
			// IDSource "5" is set only with a RIC-derived symbol. Without a match, the symbol and
			// suffix are kept, apart from the LSE mapping.
			ord.IDSource="5";
		}
		ord.SymbolSfx=getLondonSfx(ord.SymbolSfx);
		String tmp=getUDF1FromTicketID(ord.TicketID);
		// A non-empty UDF1 replaces the "AUD" default set above.
		if (tmp!=null && tmp.length()>0)
			ord.Currency=tmp;
		ord.Price=formatPrice(ord.Price,2);
		return ord;
	}
		
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		// Cancels get no SecurityExchange, Currency or Rule80A change, but Price is still divided
		// by 100.
		ord.TransactTime=ord.SendingTime;
		ord=(OrderCancel)ord.copy();
		Security sec=sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec!=null){
			ord.Symbol=getStringBeforeLastDelimeter(sec.getRIC(),DELIM);
			ord.SymbolSfx=getStringAfterLastDelimeter(sec.getRIC(),DELIM);
			ord.IDSource="5";
		}
		ord.SymbolSfx=getLondonSfx(ord.SymbolSfx);
		ord.Price=formatPrice(ord.Price,2);
		return ord;
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.SecurityExchange=ord.ExDestination;
		ord.Currency=BlackRiverSMFTranslatorVersion;
		ord.TransactTime=ord.SendingTime;
		ord.Rule80A=RULE80A_VALUE;
		ord=(ZOrder)ord.copy();
		Security sec=sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec!=null){
			ord.Symbol=getStringBeforeLastDelimeter(sec.getRIC(),DELIM);
			ord.SymbolSfx=getStringAfterLastDelimeter(sec.getRIC(),DELIM);
			ord.IDSource="5";
		}
		ord.SymbolSfx=getLondonSfx(ord.SymbolSfx);
		String tmp=getUDF1FromTicketID(ord.TicketID);
		if (tmp!=null && tmp.length()>0)
			ord.Currency=tmp;
		ord.Price=formatPrice(ord.Price,2);
		return ord;
	}
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception{
		exec.LastPx=formatPrice(exec.LastPx,-2);
		// If no ticket is found, the execution is returned with only LastPx rescaled.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t=zcon.getTicketStore().get(exec.TicketID);
		if (t==null){
			Log.error("","setExecutionSpecificData","orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		ZOrder orig=t.getOrder();
		if (orig!=null){
			// Restores the combined symbol and clears the suffix, which undoes the outgoing split.
			exec.Symbol=orig.getSymbolWithSuffix();
			exec.SymbolSfx="";
		}
		return exec;
	}
	private String getLondonSfx(String sfx){
		String tmp=sfx;
		if (sfx!=null && sfx.length()>0){
			if (sfx.equalsIgnoreCase("LSE"))
				tmp="L";
		}
		return tmp;
	}
	/**
	 * Follows the ticket to its Wave parent and that Wave's Basket to find the symbol's UDF1. It
	 * returns "" for a null or empty ID, an unknown ticket or a symbol missing from the basket.
	 */
	private String getUDF1FromTicketID(String id){
		String s="";
		if (id!=null && id.length()>0){
			Ticket t=zcon.getTicketStore().get(id);
			BasketSymbolStatus bss=null;
			if (t!=null){
				Wave w=(Wave)t.getParent();
				Basket b=(Basket)w.getParent();
				bss=b.getSymbol(t.getSymbol());
				if (bss!=null){
					s=bss.getUDF("UDF1");
				}
			}
		}
		return s;
	}
	// divides the price by 10^offset
	private double formatPrice(double price, int offset){
		// Offset 2 turns 1234.0 into 12.34; offset -2 turns 12.34 into 1234.0.
		return (price/Math.pow(10.0,offset));
	}
	private String getStringBeforeLastDelimeter(String passedString, String delimeter){
		String tmp="";
		tmp=(passedString==null)?"":passedString.trim();
		if (delimeter.length()!=0) {
			// The string is split only when the delimiter comes after index 0: "ABC.L" gives
			// "ABC", while "ABC" or ".L" is returned trimmed and whole.
			int index=tmp.lastIndexOf(delimeter);
			if (index > 0) {
				if (tmp.length() > 0) 
					tmp=tmp.substring(0,index);
			} else {
				Log.info("RbcCanadianTranslator","getStringBeforeDelimeter","prefix empty");
			}
		}
		return tmp;
	}
	private String getStringAfterLastDelimeter(String passedString, String delimeter){
		String tmp="";
		tmp=(passedString==null)?"":passedString.trim();
		if (delimeter.length()!=0) {
			// "ABC.L" gives "L", while "ABC" and ".L" give "".
			int index=tmp.lastIndexOf(delimeter);
			if (index > 0) {
				if (tmp.length() > 0) 
					tmp=tmp.substring(index+1);
			} else {
				tmp="";
			}
		} else {
			tmp="";
		}
		return tmp;
	}
}
