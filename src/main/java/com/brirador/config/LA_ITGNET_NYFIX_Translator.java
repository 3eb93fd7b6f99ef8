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

/**
 * Sends the SecurityID and IDSource of the inbound order for non-USD orders
 */
public class LA_ITGNET_NYFIX_Translator extends Fix42Translator {

	/**
	 * FIX LocateReqd value given to short sells.
	 */
	private static final String LOCATEREQD_VAL = "N";
	
	/**
	 * UDF tags copied from the original order onto every replace.
	 */
	private static final int[] UDF_TAGS = {500, 6051, 6061, 6062, 6064, 6066, 6101, 6110, 6251, 7100, 7101, 7104, 7105, 7106, 7107, 7108, 7109};
	
	
	/**
	 * default constructor
	 */
	public LA_ITGNET_NYFIX_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {

		return "1.0_06-09-2009";
	}
	
	/**
	 * Perform Trading Desk specific processing of new order messages
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// The base processing runs first, so the steps below act on its result.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		
		// sell short / sell short exempt
		if (ord.Side.equals("5")
				|| ord.Side.equals("6")) {
			ord.LocateReqd = LOCATEREQD_VAL;
		}
		
		// set SecurityID (conditionally)
		setSecurityID(ord);
		
		//we have to setup the symbol and symbol suffix if required
		if (containsSlash(ord.Symbol)) {
			// The full symbol is read before the copy, while it still holds the slash.
			String symbol = ord.getSymbolWithSuffix();
			ord = (ZOrder)ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbol);
			ord.SymbolSfx = getCharacterAfterSlash(symbol);
			
		}
		
	    return ord;
	}
	
	/**
	 * Perform Trading Desk specific processing on order replace messages
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	   	

		ord =  (OrderReplace)super.setOrderReplaceSpecificData(ord);		

		// sell short / sell short exempt
		if (ord.Side.equals("5")
				|| ord.Side.equals("6")) {
			ord.LocateReqd = LOCATEREQD_VAL;
		}
		
		// set SecurityID (conditionally)
		//we have to setup the symbol and symbol suffix if required
		setSecurityID(ord);

		if (containsSlash(ord.Symbol)) {
			String symbol = ord.getSymbolWithSuffix();
			ord = (OrderReplace)ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbol);
			ord.SymbolSfx = getCharacterAfterSlash(symbol);
		}
		
		//some of the UDF fields are not populated from destinations.  In this case we need to populate them from the original order
		ord = setUDFFromOrginalOrder(ord);
		
		return ord;
	}

	
	/**
	 * Perform Trading Desk specific processing on order cancel messages
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	   	
		
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		
		// set SecurityID (conditionally)
		setSecurityID(ord);
		
		//we have to setup the symbol and symbol suffix if required
		if (containsSlash(ord.Symbol)) {
			String symbol = ord.getSymbolWithSuffix();
			ord = (OrderCancel)ord.copy();
			ord.Symbol = getCharactersBeforeSlash(symbol);
			ord.SymbolSfx = getCharacterAfterSlash(symbol);
		}
		
		return ord;
	}

	
	/**
	 * Perform Trading Desk specific processing on execution reports
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) {
		
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			ZOrder order = t.getOrder();
			// This gives back the stored order's full symbol, which undoes the split made on the
			// way out.
			exec.setSymbolWithSuffix(order.getSymbolWithSuffix());
		}
		
		return exec;
	}

	
	
	/**
	 * check if the stock symbol contains a '/'
	 * @param symbol
	 * @return will return true if the symbol contains a '/' after its first character otherwise false
	 */
	private boolean containsSlash(String symbol) {
		//check if the stock is a foreign issuance
		if (symbol.indexOf("/") > 0) {
			return true;
		}
		return false;
	}

	/**
	 * retrieves the characters that follow the slash
	 * @param symbol
	 * @return the characters that follow the slash
	 */
	private String getCharacterAfterSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		// An empty string is returned when the slash is the last character. For example "ABC/"
		// gives "".
		if (index != -1 && symbol.length() > index + 1) {
			returnValue = symbol.substring(index +1);
		}
		return returnValue;
	}

	/**
	 * gets all the characters that precede the slash
	 * @param symbol
	 */
	private String getCharactersBeforeSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		if (index != -1) {
			returnValue = symbol.substring(0, index);
		}
		return returnValue;
	}

	private SymbolMessage setSecurityID(SymbolMessage ord) {

		// if inbound order currency is USD, then don't set
		Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);

		// Matches the inbound ticket by symbol with suffix, not by ticket ID as the base
		// translator does.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
		
    	if (inboundTicket != null) {
    		ZOrder inboundOrder = inboundTicket.getOrder();
    		
    		// Only non-USD orders take the inbound SecurityID and IDSource. USD orders keep their
    		// own, and the currency check ignores case.
    		if (!"USD".equalsIgnoreCase(inboundOrder.Currency)) {
    		
    			// copy the Security ID and IDSource from the inbound order
    			ord.SecurityID = inboundOrder.SecurityID;
    			ord.IDSource   = inboundOrder.IDSource;
    		}
    		
    	}
		
		
		
		return ord;
	}

	
	/**
	 * Uses the replace's TicketID to find the original order.
	 */
	private OrderReplace setUDFFromOrginalOrder(OrderReplace replaceOrder) {
		
		//retrieving the ticket for the given Order replace request
		Ticket ticket = ZConnection.getTicketStore().get(replaceOrder.TicketID);
		if (ticket == null) {
		       Log.info(runtimeClassName, "setUDFFromOrginalOrder", "orig ticket is null for TicketID "+replaceOrder.TicketID);
		       return replaceOrder;
		}
		
		//retrieving the original order
		ZOrder originalOrder = ticket.getOrder();
		
		//decorating the replace order with the UDF's from original order.
		
		for (int index =0; index < UDF_TAGS.length; index++){
			// For every listed tag, the original order's value replaces whatever the replace
			// carried, even if the replace had its own.
			String tagValue = originalOrder.getUserDefinedField(UDF_TAGS[index]);
			replaceOrder.setUserDefinedField(UDF_TAGS[index], tagValue);
		}
		
		return replaceOrder;
		
	}

	
	
}
