package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/*
 Maps SecurityID, IDSource and (for orders and replaces) Currency from the inbound parent order.
*/
public class AutexCSFB_PROGRAM_Translator extends AutexFix42Translator {
  private static final String N = "N";

  public AutexCSFB_PROGRAM_Translator() {
	super();
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

	/**
	 *  Look up the inbound ticket for this symbol in the outbound ticket's basket
	 */
	Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
	// Requires the outbound ticket to be in the store and to have a basket. Otherwise this call
	// fails before anything is sent.
	Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());

	if (inboundTicket != null) {

	   /**
		*   Copy identifiers from the inbound parent order
		*/
	   ZOrder inboundOrder = inboundTicket.getOrder();
	   // The copy is taken only when an inbound match exists. Without one, the identifiers pass
	   // through unchanged.
	   ord = (ZOrder) ord.copy();
	   ord.SecurityID = inboundOrder.SecurityID;
	   ord.IDSource = inboundOrder.IDSource;
	   // Orders and replaces also take Currency from the parent. Cancels carry only SecurityID and
	   // IDSource.
	   ord.Currency = inboundOrder.Currency;
	}

	/**
	 *  Set DeliverToSubID
	 */
     ord.setDeliverToSubID("PROGRAM");
	 return super.setOrderSpecificData(ord);
  }//-----------------------------------------------------------------------------------


  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

	/**
	 *  Look up the inbound ticket for this symbol in the outbound ticket's basket
	 */

	Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
	Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());

	if (inboundTicket != null) {

	   /**
		*   Copy identifiers from the inbound parent order
		*/
	   ZOrder inboundOrder = inboundTicket.getOrder();
	   ord = (OrderReplace) ord.copy();
	   ord.SecurityID = inboundOrder.SecurityID;
	   ord.IDSource = inboundOrder.IDSource;
	   ord.Currency = inboundOrder.Currency;

	}

	/**
	 *  Set DeliverToSubID
	 */
	ord.setDeliverToSubID("PROGRAM");
	 return super.setOrderReplaceSpecificData(ord);
  }//-----------------------------------------------------------------------------------


  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

	/**
	 *  Look up the inbound ticket for this symbol in the outbound ticket's basket
	 */

	Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
	Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());

	if (inboundTicket != null) {

	   /**
		*   Copy identifiers from the inbound parent order
		*/

	   ZOrder inboundOrder = inboundTicket.getOrder();
	   ord = (OrderCancel) ord.copy();
	   ord.SecurityID = inboundOrder.SecurityID;
	   // No Currency on cancels, unlike orders and replaces.
	   ord.IDSource = inboundOrder.IDSource;
	}

	/**
	 *  Set DeliverToSubID
	 */

    ord.setDeliverToSubID("PROGRAM");
	 return super.setOrderCancelSpecificData(ord);
  }//-----------------------------------------------------------------------------------

  public String getVersion() {
	 return "1.0_4-17-2009";
  }



}//AutexCSFB_PROGRAM_Translator
