/*
 * Rewrites new orders, replaces and cancels bound for the "CASH" desk, working on a copy of each
 * message. It drops a trailing ".N" or ".O" from the symbol with suffix, then splits the rest into
 * Symbol and SymbolSfx and blanks IDSource and SecurityID. It sets DeliverToSubID and copies
 * Account from the inbound ticket held in the message's basket for that symbol. Orders and
 * replaces also get LocateReqd "N" on the two short-sell sides. The superclass then finishes each
 * message.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Autex_Domestic_CASH_Ticker_tlator extends BroadCortTranslator 
{
	private final String className = this.getClass().getName();
	
	public Autex_Domestic_CASH_Ticker_tlator()
	{
		Log.notice(className,"",getVersion() + " 08/09/07");
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
	throws Exception {
		
		ordReplace = (OrderReplace) ordReplace.copy();
		
		// Worked examples: "IBM.N" becomes "IBM", with suffix "" and symbol "IBM". "BRK.B" keeps
		// its dot, with suffix "B" and symbol "BRK". "ABC.X.O" becomes "ABC.X", with suffix "X"
		// and symbol "ABC".
		String strippedSymbol = removeUndesiredSuffix(ordReplace.getSymbolWithSuffix());
		ordReplace.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		ordReplace.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		ordReplace.IDSource = "";
		ordReplace.SecurityID  = "";
		// FIX Side values 5 and 6 are sell short and sell short exempt.
		if("5".equals(ordReplace.Side) || "6".equals(ordReplace.Side)){
			ordReplace.LocateReqd = "N";
		}
		
		ordReplace.setDeliverToSubID("CASH");
		
		// get account from original order
		Basket b = (Basket)ZConnection.getBasketStore().get(ordReplace.getBasketID());
		if(b!=null){
			// If the basket or its inbound ticket is missing, Account stays as it arrived.
			Ticket t = b.getInboundTicketBySymbol(ordReplace.getSymbolWithSuffix());
			if(t!=null){
				ZOrder inOrder = t.getOrder();
				ordReplace.Account = inOrder.Account;
			}
		}
    	
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {

		ordCancel = (OrderCancel) ordCancel.copy();
		String strippedSymbol = removeUndesiredSuffix(ordCancel.getSymbolWithSuffix());
		ordCancel.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		ordCancel.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		ordCancel.IDSource = "";
		ordCancel.SecurityID  = "";
		
		ordCancel.setDeliverToSubID("CASH");

		// get account from original order
		Basket b = (Basket)ZConnection.getBasketStore().get(ordCancel.getBasketID());
		if(b!=null){
			Ticket t = b.getInboundTicketBySymbol(ordCancel.getSymbolWithSuffix());
			if(t!=null){
				ZOrder inOrder = t.getOrder();
				ordCancel.Account = inOrder.Account;
			}
		}
		
		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order)
			throws Exception {

    	order = (ZOrder) order.copy();

    	String strippedSymbol = removeUndesiredSuffix(order.getSymbolWithSuffix());
    	order.SymbolSfx = getStringAfterLastDelimeter(strippedSymbol);
		order.Symbol = getStringBeforeLastDelimeter(strippedSymbol);
		order.IDSource = "";
		order.SecurityID  = "";
		if("5".equals(order.Side) || "6".equals(order.Side)){
			order.LocateReqd = "N";
		}
		
		order.setDeliverToSubID("CASH");
		
		// get account from original order
		Basket b = (Basket)ZConnection.getBasketStore().get(order.getBasketID());
		if(b!=null){
			Ticket t = b.getInboundTicketBySymbol(order.getSymbolWithSuffix());
			if(t!=null){
				ZOrder inOrder = t.getOrder();
				order.Account = inOrder.Account;
			}
		}
    	
    	return super.setOrderSpecificData(order);
    }
	
	/**
	 * Remove undesired suffix
	 */
	private String removeUndesiredSuffix(String passedString){
		// A null input becomes "", and surrounding whitespace is trimmed.
		String tmp = passedString == null ? "" : passedString.trim();

		int index = tmp.lastIndexOf(".");
		// index > 0 means a dot in the first position is not treated as a delimiter. Only an
		// exact, case-sensitive "N" or "O" suffix is dropped, though any suffix is logged.
		if(index > 0 && tmp.length() > 0) {
			String suffix = tmp.substring(index+1);
			Log.notice(className, "removeUndesiredSuffix()", "Undesired suffix is " + suffix);
			if(suffix.equals("N") || suffix.equals("O")){
				tmp = tmp.substring(0, index);
			}
		}
		return tmp;
	}
	
	private String getStringAfterLastDelimeter(String passedString){
		String tmp = passedString == null ? "" : passedString.trim();
		int index = tmp.lastIndexOf(".");

		// Returns "" when there is no dot or the only dot is the first character.
		if(index > 0 && tmp.length() > 0) {
			tmp = tmp.substring(index+1);
		} else {
			tmp = "";
		}
		Log.notice(className, "getStringAfterLastDelimeter()", "Suffix " + tmp);
		return tmp;
		
	}
	
	private String getStringBeforeLastDelimeter(String passedString){
		String tmp = passedString == null ? "" : passedString.trim();
		// Splits at the first dot, not the last. With no usable dot, the whole trimmed string is
		// returned as the symbol.
		int index = tmp.indexOf(".");
		Log.notice(this.getClass().getName(), "getStringBeforeLastDelimeter()", "Position of dot(.) in " + tmp + " is " + index);
		if(index > 0 && tmp.length() > 0) {
			tmp = tmp.substring(0, index);
		} else {
			Log.info(className,"getStringBeforeDelimeter","prefix empty");
		}
		Log.notice(className, "getStringAfterLastDelimeter()", "Prefix " + tmp);
		return tmp;
	}
}
