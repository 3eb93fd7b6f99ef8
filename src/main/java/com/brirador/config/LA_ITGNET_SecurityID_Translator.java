/*
 * For new orders, replaces and cancels, copies SecurityID and IDSource from the first inbound
 * ticket of the message's basket symbol, then hands the message to the shared ITGNET translation.
 * The copy happens whatever the currency, so the parent's own non-USD copy, which runs afterwards,
 * can overwrite these values.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.List;

public class LA_ITGNET_SecurityID_Translator extends LA_ITGNET_Translator {


  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
        // The basket and its symbol entry must both exist, since neither lookup result is
        // null-checked. An empty ticket list leaves the IDs as received.
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
        List tickets = bss.getInboundTickets();
        if (tickets.size() > 0) {
        
            // Only the first inbound ticket is used and any others for the symbol are ignored. A
            // null first entry is skipped.
            Ticket t = (Ticket) tickets.get(0);
            if (t != null) {
                ZOrder inboundOrder = t.getOrder();
                // copy the Security ID and IDSource from the inbound order
                ord.SecurityID = inboundOrder.SecurityID;
                ord.IDSource   = inboundOrder.IDSource;				
            }

        }
		
        return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        // Same lookup and copy as for cancels.
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
        List tickets = bss.getInboundTickets();
        if (tickets.size() > 0) {
        
            Ticket t = (Ticket) tickets.get(0);
            if (t != null) {
                ZOrder inboundOrder = t.getOrder();
                // copy the Security ID and IDSource from the inbound order
                ord.SecurityID = inboundOrder.SecurityID;
                ord.IDSource   = inboundOrder.IDSource;
            }

        }
			    
        return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
        // The lookup uses the symbol with suffix as received, before the parent splits a slash
        // symbol into symbol and suffix.
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        BasketSymbolStatus bss = basket.getSymbol(ord.getSymbolWithSuffix());
        List tickets = bss.getInboundTickets();
        if (tickets.size() > 0) {
        
            Ticket t = (Ticket) tickets.get(0);
            if (t != null) {
                ZOrder inboundOrder = t.getOrder();
                // copy the Security ID and IDSource from the inbound order
                ord.SecurityID = inboundOrder.SecurityID;
                ord.IDSource   = inboundOrder.IDSource;				
            }

        }
	    return super.setOrderSpecificData(ord);
	    
	}

}
