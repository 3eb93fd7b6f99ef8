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
 * Shared ITGNET translation. It marks short sells, copies the SecurityID for non-USD orders,
 * splits slash symbols on orders and restores them on executions.
 */
public class LA_ITGNET_Translator extends Fix42Translator {


	private static final String LOCATEREQD_VAL = "N";
	/**
	 * default constructor
	 */
	public LA_ITGNET_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}

	public String getVersion() {

		return "1.6_05-10-2012";
	}
	
	/**
	 * Perform Trading Desk specific processing of new order messages
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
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
			// This restores the stored order's full symbol, which undoes the outbound split.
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
		// An empty string is returned when the slash is the last character.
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

		// The inbound ticket is found through the basket by the outbound ticket's ID.
		Ticket inboundTicket = outboundTicket.getBasket().getInboundTicket(outboundTicket.getID());

        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();

            // Only non-USD inbound orders give their SecurityID and IDSource, and the currency
            // check ignores case.
            if (!"USD".equalsIgnoreCase(inboundOrder.Currency)) {

                // copy the Security ID and IDSource from the inbound order
                ord.SecurityID = inboundOrder.SecurityID;
                ord.IDSource   = inboundOrder.IDSource;
            }

        }
		
		
		
		return ord;
	}

	
	
}
