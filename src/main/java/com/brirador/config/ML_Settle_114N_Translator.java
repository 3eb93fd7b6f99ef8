/*
 * Aligns the settlement type of an outgoing new order with the inbound order for the same basket
 * symbol, then defers to the security-master translator. Replace and cancel messages go through
 * the inherited handling unchanged. The constructor builds a table from settlement codes 0 to 9 to
 * readable labels.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.HashMap;

public class ML_Settle_114N_Translator extends ML_SMF_114N_Translator {
	private HashMap settlementMap = new HashMap(); 
	
	public ML_Settle_114N_Translator() {
		Log.notice(this.getClass().getName(), "ML_Settle_114N_Translator()", getVersion() + " 11/06/2007");
		loadSettlementMapping();
	}
	
	/**
	 * Keys are the single-character settlement codes; for example "3" maps to "T+2" and "9" to
	 * "T+5".
	 */
	private void loadSettlementMapping() {
		this.settlementMap.put("0", "Regular"); 
		this.settlementMap.put("1", "Cash"); 
		this.settlementMap.put("2", "Next Day"); 
		this.settlementMap.put("3", "T+2"); 
		this.settlementMap.put("4", "T+3"); 
		this.settlementMap.put("5", "T+4"); 
		this.settlementMap.put("6", "Future"); 
		this.settlementMap.put("7", "When Issued"); 
		this.settlementMap.put("8", "Sellers Option"); 
		this.settlementMap.put("9", "T+5"); 
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// find the settlement for order
		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		// Each link in the chain of basket, symbol status and inbound ticket may be missing, and
		// any null leaves SettlmntTyp as sent.
		BasketSymbolStatus bss = (basket != null) ? basket.getSymbol(ord.getSymbolWithSuffix()) : null;
		Ticket inboundTicket = (bss != null) ? bss.getInboundTicket() : null;

		if (inboundTicket != null) {
			ZOrder inboundOrder = inboundTicket.getOrder();
			// change to settlement to match the matching inbound order
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Changing Settlement value from " + ord.SettlmntTyp + " to " + inboundOrder.SettlmntTyp);
			ord.SettlmntTyp = inboundOrder.SettlmntTyp;
		}
				
		return super.setOrderSpecificData(ord);
	}
	
}
