/*
 * Adjusts outgoing new, replace and cancel order messages before the BroadCortTranslator
 * superclass handles them. Each override runs translate first. translate folds the symbol suffix
 * into Symbol and, when the basket holds an inbound ticket for that symbol, copies IDSource and
 * SecurityID from the ticket's order. New and replace orders then get LocateReqd N.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/** AXA_Autex_Domestic_tlator.java **/
public class AXA_Autex_Domestic_tlator extends BroadCortTranslator
{
	/*
	 *  Order Specific modifications
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// The reassignment keeps later field changes on the object translate returned, since that
		// object is what goes to super.
		ordReplace = (OrderReplace)translate(ordReplace);
		ordReplace.LocateReqd = "N";
		return super.setOrderReplaceSpecificData(ordReplace);
	}	

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		ordCancel = (OrderCancel)translate(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);
	}	
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order = (ZOrder)translate(order);
		order.LocateReqd = "N";
		return super.setOrderSpecificData(order);
	}
	
	private TicketMessage translate(SymbolMessage msg)
	{
		msg = (SymbolMessage)msg.copy();
		msg.Symbol = msg.getSymbolWithSuffix();
		// Clearing the suffix after folding it into Symbol means the lookup below uses
		// getSymbolWithSuffix on a message whose suffix field is empty.
		msg.SymbolSfx = "";
		
		// Retrieve the Basket & security details;
		Basket b = ZConnection.getBasketStore().get(msg.getBasketID());
		// A missing basket or ticket leaves the security identifiers untouched, with no error.
		if (b != null)
		{
			Ticket t = b.getInboundTicketBySymbol(msg.getSymbolWithSuffix());
			if (t != null)
			{
				ZOrder inOrder = t.getOrder();
				msg.IDSource = inOrder.IDSource;
				msg.SecurityID = inOrder.SecurityID;
			}
		}
		return msg;
	}	
}
