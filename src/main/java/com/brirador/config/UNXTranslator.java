/*
 * Fills order-handling fields on outgoing messages from the destination name, the order text and
 * the ticket's basket. New and replace orders get HandlInst from getHandlInst, which setHandlInst
 * then overrides for two named destinations; they also get LocateReqd from the text, Rule80A from
 * the basket and field 5037 copied from the basket's inbound order. New orders also get field 377.
 * Cancels only copy field 5037.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class UNXTranslator extends AbstractTranslator {
	
	@Override
	public String getVersion() {
		return "4.0_3";
	}
	private final static String _Y = "Y";
	private static final String ALGO = "ALGO";
	
	protected int UDF_TAG = 5037;
	protected String className = this.getClass().getName();
	
	public UNXTranslator(){
		Log.notice(className, "constructor getVersion() ", getVersion());
	}
	
	/**
	 * Runs last in both order methods, so for "UNXALGO_BASKET" ("1") and "UNXALGO_PAPER" ("3") it
	 * replaces whatever getHandlInst chose; other destination names keep that value.
	 */
	private void setHandlInst(OrderMessage ord){
		
		if(ord.getDestinationName().equals("UNXALGO_BASKET")){
			ord.HandlInst="1";
			}else if(ord.getDestinationName().equals("UNXALGO_PAPER")){
				ord.HandlInst="3";
				} 
	
		
		}
		
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
			// Example: "UNXALGO_PAPER" contains ALGO, so it gets "1" here, and setHandlInst later
			// changes it to "3".
			ord.HandlInst =(getHandlInst(ord.getDestinationName())!=null) ? getHandlInst(ord.getDestinationName()) : ord.HandlInst;
			// A Text of "y" or " Y ", in any case and with surrounding spaces, marks the order as
			// locate required.
			if(_Y.equalsIgnoreCase(ord.Text.trim())){
				ord.LocateReqd =_Y;
			}
			if(!_Y.equals(ord.LocateReqd)){
				if(ord.Text.length()<0)
					ord.setUserDefinedField(5700, ord.Text);
			}
			Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
			// Defaults to "Y" when there is no ticket or no basket; an unsolicited basket sends
			// "N". Rule80A becomes "A" for agency baskets and "P" otherwise, and stays unchanged
			// when there is no basket.
			String unsolicitedFlag = "Y";
			if (ticket != null) {
				Basket basket = ticket.getBasket();
				//377 solicited flag
				if (basket != null) {
					
					if (basket.isUnsolicited()) {
						unsolicitedFlag = "N";
					}
					ord.Rule80A = basket.isAgency() ? "A" : "P";
				}
			}
			ord.setUserDefinedField(377, unsolicitedFlag);
	
			//copy the UDF tag from the inbound ticket
			String tmp = getInboundUDFTagFromBasket(ord.getBasketID(), ord.getSymbolWithSuffix());
			if(tmp != null && tmp.length()>0){
					ord.setUserDefinedField(UDF_TAG, tmp);
				}
			
		setHandlInst(ord);
		return ord;
	}
	

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.HandlInst =(getHandlInst(ord.getDestinationName())!=null) ? getHandlInst(ord.getDestinationName()) : ord.HandlInst;
		if(_Y.equalsIgnoreCase(ord.Text.trim())){
			ord.LocateReqd =_Y;
		}
		if(!_Y.equals(ord.LocateReqd)){
			if(ord.Text.length()<0)
				ord.setUserDefinedField(5700, ord.Text);
		}
		Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
		if (ticket != null) {
			Basket basket = ticket.getBasket();
			if (basket != null) {
				ord.Rule80A = basket.isAgency() ? "A" : "P";
			}
		}
		
		//copy the UDF tag from the inbound ticket
		String tmp = getInboundUDFTagFromBasket(ord.getBasketID(), ord.getSymbolWithSuffix());
		if(tmp != null && tmp.length()>0){
				ord.setUserDefinedField(UDF_TAG, tmp);
			}
		setHandlInst(ord);
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		//copy the UDF tag from the inbound ticket
		String tmp = getInboundUDFTagFromBasket(ord.getBasketID(), ord.getSymbolWithSuffix());
		if(tmp != null && tmp.length()>0){
				ord.setUserDefinedField(UDF_TAG, tmp);
			}
		return ord;
	}
	
	
    /**
     * Substring test: any destination name containing "ALGO" gives "1", and every other name gives
     * "3".
     */
    protected String getHandlInst(String dest){
    	 if (dest.indexOf(ALGO) != -1) {
               return "1";
        } else {
               return "3";

        }
    }
    
    /**
     * Returns null if the basket, symbol status, inbound ticket or its order is missing; otherwise
     * it returns the stored field value, which may be empty.
     */
    protected String getInboundUDFTagFromBasket(String basketID, String symWSfx) {
		String retVal = null;
		Basket basket = ZConnection.getBasketStore().get(basketID);
		if (basket != null) {
			BasketSymbolStatus bss = basket.getSymbol(symWSfx);
			if (bss != null) {
				Ticket inboundTicket = bss.getInboundTicket();
				if (inboundTicket != null) {
					ZOrder origOrder = inboundTicket.getOrder();
					if (origOrder != null) {
						retVal = origOrder.getUserDefinedField(UDF_TAG);

					}
				}
			}
		}
		return retVal;
	}
    
}
