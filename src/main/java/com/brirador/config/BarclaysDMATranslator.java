/*
 * Adjusts new, replace and cancel messages, and restores symbol and routing data on incoming
 * executions and cancel rejects. The order paths first set the handling instruction and map the
 * order type. They then split a slashed symbol such as "BRK/B" into base symbol and suffix on a
 * copy, which goes to the parent class. Incoming messages are matched to the stored original order
 * through the ticket ID mapper and the ticket store, and take their symbol and target sub-ID from
 * it.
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
import com.brirador.utils.Log;

public class BarclaysDMATranslator extends Fix42Translator {

	public BarclaysDMATranslator() {
		Log.notice(runtimeClassName,"version",getVersion());
	}

	@Override
	public String getVersion() {
		return "1.2.2_10-20-2009";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.HandlInst = "1";
		// Type "5" becomes "1" and "B" becomes "2", each with time in force "7". These edits
		// happen before the copy below, so they do reach the caller's object.
		if(ord.OrdType.equals("5")){
			ord.OrdType = "1";
			ord.TimeInForce = "7";
		}
		
		if(ord.OrdType.equals("B")){
			ord.OrdType = "2";
			ord.TimeInForce = "7";
		}
		
		// Copy the order so that the original order object is not changed;
		// when the symbol contains a '/', split it into tag 55 and tag 65.

		ord = (ZOrder)ord.copy();
		
		// Example: "BRK/B" gives Symbol "BRK" and SymbolSfx "B". The check reads Symbol, while the
		// split reads the symbol with suffix.
		if(containsSlash(ord.Symbol)){
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		return super.setOrderSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		ord.HandlInst = "1";
		if(ord.OrdType.equals("5")){
			ord.OrdType = "1";
			ord.TimeInForce = "7";
		}
		
		if(ord.OrdType.equals("B")){
			ord.OrdType = "2";
			ord.TimeInForce = "7";
		}
		
		// Copy the order so that the original order object is not changed;
		// when the symbol contains a '/', split it into tag 55 and tag 65.

		ord = (OrderReplace)ord.copy();

		if(containsSlash(ord.Symbol)){
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		// Copy the order so that the original order object is not changed;
		// when the symbol contains a '/', split it into tag 55 and tag 65.

		ord = (OrderCancel)ord.copy();

		if(containsSlash(ord.Symbol)){
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		return super.setOrderCancelSpecificData(ord);
	}

	private boolean containsSlash(String symbol) {
		// The index must be above 0, so a slash in first position, or no slash, leaves the symbol
		// unsplit.
		if (symbol.indexOf("/") > 0)
			return true;
		else
			return false;
	}

	private String getCharacterAfterSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if (index != -1 && symbol.length()>index+1) {
			// Takes exactly one character after the slash, so "ABC/DE" yields "D"; a trailing
			// slash yields the empty string.
			returnValue = symbol.substring(index + 1, index + 2);

		}

		return returnValue;
	}

	private String getCharactersBeforeSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if (index != -1) {
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}
	

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());

		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t==null){
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID "+ exec.TicketID);
			// Without a stored ticket, only the TicketID is rewritten.
			return exec;
		}
		ZOrder orig = t.getOrder();
		if(orig != null)
		{
			Log.notice(runtimeClassName, "setExecutionSpecificData()", "Setting symbol from "+ exec.getSymbolWithSuffix() + " to "+ orig.getSymbolWithSuffix());
				
			exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
			
			exec.TargetSubID = orig.SenderSubID;
		}

		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

		// Cancel rejects are mapped by ClOrdID, whereas executions use the incoming ticket map
		// key.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				cancelReject.getClOrdID());

		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if(t==null){
			Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID "+ cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder orig = t.getOrder();
		if(orig != null)
		{	
			// Only the symbol is restored here; the suffix is not copied as it is for executions.
			cancelReject.setSymbol(orig.getSymbol());
			cancelReject.TargetSubID = orig.SenderSubID;
		}

	
		return cancelReject;
	}		
}
