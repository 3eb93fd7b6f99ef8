/*
 * Turns new, replace and cancel messages into this seat's outgoing form by editing the result of
 * copy(), not the argument. The three methods share one sequence: copy the message, find its
 * basket in the connection's basket store and its security in the security master, take the
 * exchange from the security and the customer name from the basket when they exist, set ExecBroker
 * to a fixed string, and empty the security ID, ID source and symbol suffix.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.SecurityMaster;

public class ETradeTokyoUBSTranslator extends AbstractTranslator
{
	/**
	 * Obtained once per instance from the singleton getter and shared by the three methods.
	 */
	protected SecurityMaster securityMaster = SecurityMaster.getInstance();
	
	@Override
    public TicketMessage setOrderSpecificData(ZOrder order)
    {
		ZOrder copyOrder = (ZOrder)order.copy();
		
		BasketCollection basketStore = ZConnection.getBasketStore();
		Basket basket = basketStore.get( order.getBasketID() );
		
		Security security = securityMaster.getSecurity(order.getSymbolWithSuffix() );
		if( security != null ) {
			copyOrder.SecurityExchange = security.getExchange();
		}
		copyOrder.SecurityID = "";
		copyOrder.IDSource = "";
		
		copyOrder.HandlInst = "1";
	    copyOrder.ExecBroker = "Tokyo UBS";     
	   if ( basket != null ) copyOrder.setOnBehalfOfSubID(basket.getCustomerName());
	    
	    // Blanked last; the security lookup above needed the suffixed symbol from the order passed
	    // in.
	    copyOrder.SymbolSfx = "";
	      
        return copyOrder;
    }
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order)
    {
		OrderReplace copyOrder = (OrderReplace)order.copy();
		
		BasketCollection basketStore = ZConnection.getBasketStore();
		Basket basket = basketStore.get( order.getBasketID() );
		
		Security security = securityMaster.getSecurity(order.getSymbolWithSuffix() );
		if( security != null ) {
			copyOrder.SecurityExchange = security.getExchange();
		}
		copyOrder.SecurityID = "";
		copyOrder.IDSource = "";
		
		copyOrder.HandlInst = "1";
	    // Replace messages get the same fixed broker string and handling instruction as new
	    // orders.
	    copyOrder.ExecBroker = "Tokyo UBS";     
	   if ( basket != null ) copyOrder.setOnBehalfOfSubID(basket.getCustomerName());
	    
	    copyOrder.SymbolSfx = "";
	      
        return copyOrder;

    }
	
    public TicketMessage setOrderCancelSpecificData(OrderCancel order)
    {
    	OrderCancel copyOrder = (OrderCancel)order.copy();
		
		BasketCollection basketStore = ZConnection.getBasketStore();
		Basket basket = basketStore.get( order.getBasketID() );
		
		Security security = securityMaster.getSecurity(order.getSymbolWithSuffix() );
		if( security != null ) {
			copyOrder.SecurityExchange = security.getExchange();
		}
		copyOrder.SecurityID = "";
		copyOrder.IDSource = "";
		
	    // Unlike new and replace messages, a cancel leaves HandlInst as it was on the copy.
	    copyOrder.ExecBroker = "Tokyo UBS";     
	   if ( basket != null ) copyOrder.setOnBehalfOfSubID(basket.getCustomerName());
	    
	    copyOrder.SymbolSfx = "";
    	
		return copyOrder;

    }
	
	public String getVersion() { return "4.0_1_3";}
}
