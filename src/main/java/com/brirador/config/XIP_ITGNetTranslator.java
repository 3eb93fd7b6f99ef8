package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class XIP_ITGNetTranslator extends Fix42Translator {

	private final static String LOCATEREQD_VAL = "N"; // Values for tag 114
														// LocateReqd

	public XIP_ITGNetTranslator() {

		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {
		return "1.0.1_06-23-2011";
	}

	@Override
	/**
	 * Set "N" for LocateReqd (114) if Side is  "5" or "6".
	 * Split a symbol containing a slash into Symbol and SymbolSfx
	 * Set SecurityID and IDSource
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// The base runs first, so the changes below act on the message it returns and override its
		// values.
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		// FIX Side 5 and 6 are the short-sell sides; only these get LocateReqd "N".
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = LOCATEREQD_VAL;
		}

		//copy SecurityID and IDSource from the inbound order for non-USD currencies
		setSecurityID(ord); 
		
		// Example: if getSymbolWithSuffix() returns "ABC/X", the outgoing copy gets Symbol "ABC"
		// and SymbolSfx "X".
		if(containsSlash(ord.Symbol)){
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord = (ZOrder) ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}
		
	    return ord;		
	}

	@Override
	/**
	 * Set "N" for LocateReqd (114) if Side is  "5" or "6".
	 * Split a symbol containing a slash into Symbol and SymbolSfx
	 * Set SecurityID and IDSource
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = LOCATEREQD_VAL;
		}

		//copy SecurityID and IDSource from the inbound order for non-USD currencies
		setSecurityID(ord); 
		
		if(containsSlash(ord.Symbol)){
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord = (OrderReplace) ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}

	    return ord;
	}

	@Override
	/**
	 * Split a symbol containing a slash into Symbol and SymbolSfx
	 * Set SecurityID and IDSource
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {

		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
	    //copy SecurityID and IDSource from the inbound order for non-USD currencies
		setSecurityID(ord);
		
		if(containsSlash(ord.Symbol)){
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord = (OrderCancel) ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		}

		return ord;
	}

	/**
	 * Set the outbound ticket ID in the Execution record
	 * Set Symbol with Suffix for the execution record to match symbol that was sent out (orig ticket symbol 55)
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) {

		// set the outbound ticketID
		exec.TicketID = TicketIDMapper.getInstance()
				.getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		// Set Symbol with Suffix for the execution record to match symbol that was sent out (orig ticket symbol 55)
		
		Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
		if(t!=null){
			ZOrder order = t.getOrder();
			// Makes the execution carry the symbol and suffix as they were sent out; a missing
			// ticket leaves them as received.
			exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
		}

		return exec;
	}
	
	private SymbolMessage setSecurityID(SymbolMessage ord){
		Ticket outboundTicket = (Ticket) ZConnection.getTicketStore().get(ord.TicketID); 
		// The outbound ticket and its basket must exist; only a missing inbound ticket for the
		// symbol is tolerated.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		
		if(inboundTicket!=null){
			ZOrder inboundOrder = inboundTicket.getOrder();
			// The currency test ignores case; USD orders keep whatever SecurityID and IDSource the
			// base set.
			if(!"USD".equalsIgnoreCase(inboundOrder.Currency))
			{
				ord.SecurityID = inboundOrder.SecurityID;
				ord.IDSource = inboundOrder.IDSource;
			}
		}
		return ord;
	}
	
	/**
	 * Method to check symbol contains / after first character 
	 */
	private boolean containsSlash(String symbol) {
		// Uses "> 0", so a leading slash or no slash counts as no split.
		if (symbol.indexOf("/") > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Method to get character after first slash
	 */
	private String getCharacterAfterSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		
		// A trailing slash, as in "ABC/", yields an empty suffix.
		if (index != -1 && symbol.length() > index + 1) {
			returnValue = symbol.substring(index + 1);
		}

		return returnValue;
	}

	/**
	 * Method to get characters before first slash
	 */
	private String getCharactersBeforeSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if (index != -1) {
			returnValue = symbol.substring(0, index);
		}
		return returnValue;

	}
}
