/*
 * Completes outgoing orders from the inbound ticket for the same symbol in the message's basket.
 * SecurityID becomes that inbound order's symbol with suffix, and Currency is copied when
 * non-empty, except on cancels. New and replacement orders get HandlInst "3". All messages get
 * TransactTime from SendingTime and IDSource "5", and cancels also get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class LehmanEuro_CASHTranslator extends AbstractTranslator
{

    public LehmanEuro_CASHTranslator()
    {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
		// When the basket or the inbound ticket is missing, SecurityID and Currency stay as they
		// were, but the fixed fields below are still set.
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if(b != null){
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if(t != null){
				// The inbound order is used without a null check, so the ticket must hold an
				// order.
				ZOrder inOrder = t.getOrder();
				if(inOrder.Currency != null && inOrder.Currency.length()>0)
					ord.Currency = inOrder.Currency;
				ord.SecurityID = inOrder.getSymbolWithSuffix();
			}
		}
    	ord.HandlInst = "3";
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "5";
    	return ord;
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if(b != null){
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if(t != null){
				ZOrder inOrder = t.getOrder();
				if(inOrder.Currency != null && inOrder.Currency.length()>0)
					ord.Currency = inOrder.Currency;
				ord.SecurityID = inOrder.getSymbolWithSuffix();
			}
		}
		ord.HandlInst = "3";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
        return ord;
    }
    
    /**
     * Cancels carry no currency, so only SecurityID is taken from the inbound order.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if(b != null){
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if(t != null){
				ZOrder inOrder = t.getOrder();
				ord.SecurityID = inOrder.getSymbolWithSuffix();
			}
		}
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "5";
        ord.CxlType="";

    	return ord;
    }
}
