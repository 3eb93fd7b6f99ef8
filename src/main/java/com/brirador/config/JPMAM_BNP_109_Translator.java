package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Sends the ClOrdID of the matching inbound basket ticket as ClientID on orders, replaces and
 * cancels.
 */
public class JPMAM_BNP_109_Translator extends JPMF_SHB_SMFTranslator 
{
  
  public JPMAM_BNP_109_Translator()
  {
    super();
  }
  
	/**
	 * Called when this translator receives a new order.  Overridable.
	 */
	public TicketMessage setOrderSpecificData( ZOrder ord  ) throws Exception
	{	    
    // call super
    ord = (ZOrder)super.setOrderSpecificData(ord);
    
    // get tag 11 from original inbound
 Ticket outboundTicket = ZConnection.getTicketStore().get( ord.TicketID );
    // Skipped when the ticket is not in the store or has no basket. The lookup uses the symbol as returned
    // by the superclass.
    Ticket inboundTicket = (outboundTicket == null || outboundTicket.getBasket() == null) ? null
        : outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
    if (null != inboundTicket){
      ZOrder inboundOrder = inboundTicket.getOrder();
      // Without a matching inbound ticket or a ClOrdID, ClientID keeps whatever the superclass
      // set.
      String tag11 = inboundOrder.getClOrdID();
      
      // only set when tag 11 is present
      if (tag11 != null)
        ord.ClientID = tag11;
    }
    
    return ord;
	}  
	

	/**
	 * Called when this translator receives an order replace.  Overridable.
	 */
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord  ) throws Exception
	{	    
    // call super
    ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
    
    // get tag 11 from original inbound
 Ticket outboundTicket = ZConnection.getTicketStore().get( ord.TicketID );
    // Same ClientID lookup as on new orders.
    Ticket inboundTicket = (outboundTicket == null || outboundTicket.getBasket() == null) ? null
        : outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
    if (null != inboundTicket){
      ZOrder inboundOrder = inboundTicket.getOrder();
      String tag11 = inboundOrder.getClOrdID();
      
      // only set when tag 11 is present
      if (tag11 != null)
        ord.ClientID = tag11;
    }
    
    return ord;
	}
  
	/**
	 * Called when this translator receives an order cancel.  Overridable.
	 */
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord  ) throws Exception
	{	    
    // call super
    ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
    
    // get tag 11 from original inbound
    Ticket outboundTicket = ZConnection.getTicketStore().get( ord.TicketID );
    // Same ClientID lookup as on new orders.
    Ticket inboundTicket = (outboundTicket == null || outboundTicket.getBasket() == null) ? null
        : outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
    if (null != inboundTicket){
      ZOrder inboundOrder = inboundTicket.getOrder();
      String tag11 = inboundOrder.getClOrdID();
      
      // only set when tag 11 is present
      if (tag11 != null)
        ord.ClientID = tag11;
    }
    
    return ord;
	}
  
  
}
