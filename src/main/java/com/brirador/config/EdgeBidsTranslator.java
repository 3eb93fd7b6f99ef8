package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.TicketCollection;

public class EdgeBidsTranslator extends EdgeIso42Translator {
	
	@Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
		// The superclass result is discarded; this method edits and returns the order it was
		// given.
		super.setOrderSpecificData( order );
		order.Currency ="";
		// SymbolSfx must not be null here. Example: Symbol "BRK" with SymbolSfx "B" becomes Symbol
		// "BRK.B" with an empty suffix.
		if( !order.SymbolSfx.equals("") ) {
   			order.Symbol = order.Symbol + "." + order.SymbolSfx;
   			order.SymbolSfx = "";
		}
		
		return order;
    }
    
    //For Cancels the Symbol is sent with its suffix joined by a "." taken from the outbound order
    public TicketMessage setOrderCancelSpecificData(OrderCancel cxl) throws Exception
    {
		super.setOrderCancelSpecificData(cxl);
		
		TicketCollection outboundStore = ZConnection.getTicketStore();
		Ticket outboundTicket = outboundStore.get( cxl.TicketID );
		// With no outbound ticket the cancel keeps its own Symbol and SymbolSfx. The ticket's
		// order is used without a null check.
		if ( outboundTicket != null ) {
            ZOrder order = outboundTicket.getOrder();
            cxl.Symbol = order.getSymbolWithSuffix();
            cxl.SymbolSfx = "";
        }
		return cxl;
    }
    
    //For Replace Orders the Symbol is sent with its suffix joined by a "." taken from the outbound order
    public TicketMessage setOrderReplaceSpecificData(OrderReplace rep) throws Exception
    {
		super.setOrderReplaceSpecificData(rep);
		
		rep.Currency ="";
		TicketCollection outboundStore = ZConnection.getTicketStore();
		Ticket outboundTicket = outboundStore.get( rep.TicketID );
        if ( outboundTicket != null ) {
            ZOrder order = outboundTicket.getOrder();
			
			// sell short: carry over the locate data
			if ( outboundTicket.getSide().equals("5") ) {
				rep.LocateReqd  = order.LocateReqd;
				String location = order.getUserDefinedField(5700);
				rep.setUserDefinedField(5700, location);
			}
			
			// Discretion settings always come from the outbound order, overriding any set on the
			// replace.
			rep.DiscretionInst = order.DiscretionInst;
			rep.DiscretionOffset = order.DiscretionOffset;
			rep.Symbol    = order.getSymbolWithSuffix();
            rep.SymbolSfx = "";
        }
        return rep;
    }
    
}
