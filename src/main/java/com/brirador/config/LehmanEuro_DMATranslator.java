/*
 * Completes outgoing orders from the inbound ticket for the same symbol in the message's basket:
 * SecurityID becomes the inbound symbol with suffix, and Currency is copied when non-empty, except
 * on cancels. New and replacement orders get HandlInst "1". Every message gets TransactTime from
 * SendingTime and IDSource "5", and cancels an empty CxlType.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class LehmanEuro_DMATranslator extends AbstractTranslator
{

    public LehmanEuro_DMATranslator()
    {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
		// A missing basket or inbound ticket skips only the copy from the inbound order; the fixed
		// fields are always written.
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
    	// HandlInst "1" is what sets this route apart from the otherwise matching "3" routes.
    	ord.HandlInst = "1";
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
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";
        return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
		Basket b = ZConnection.getBasketStore().get(ord.getBasketID());
		if(b != null){
			Ticket t = b.getInboundTicketBySymbol(ord.getSymbolWithSuffix());
			if(t != null){
				// The ticket must hold an order here, since getOrder is dereferenced directly.
				ord.SecurityID = t.getOrder().getSymbolWithSuffix();
			}
		}
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "5";
        ord.CxlType="";
    	return ord;
    }
}
