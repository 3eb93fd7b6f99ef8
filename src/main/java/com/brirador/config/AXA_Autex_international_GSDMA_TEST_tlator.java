/*
 * Prepares outgoing orders, replaces and cancels. translate works on the copy() result, merges the
 * suffix into Symbol, and sets SecurityID to that symbol with IDSource 5. An inbound ticket in the
 * message's basket, found by the translated symbol, supplies Account for all three message types.
 * It also supplies Currency for new and replace orders, with USD when empty. New and replace
 * orders are then given HandlInst 1 and, for Side 5 or 6, LocateReqd N before super runs.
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

/** AXA_Autex_international_GSDMA_TEST_tlator.java **/
public class AXA_Autex_international_GSDMA_TEST_tlator extends BroadCortTranslator
{
	private static final String ACCOUNT_VALUE = "BLOCK";
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		ordReplace = (OrderReplace)translate(ordReplace);

		// Retrieve the Basket & security details;
		Basket b = ZConnection.getBasketStore().get(ordReplace.getBasketID());
		if (b != null)
		{
			// Looked up after translate, so the key carries the folded Symbol and an empty suffix
			// field.
			Ticket t = b.getInboundTicketBySymbol(ordReplace.getSymbolWithSuffix());
			if (t != null)
			{
				ZOrder inOrder = t.getOrder();
				ordReplace.Account = inOrder.Account;
				// An empty inbound currency becomes USD; otherwise the inbound value is used.
				if (inOrder.Currency.length() > 0)
					ordReplace.Currency = inOrder.Currency;
				else ordReplace.Currency = "USD";
			}
		}

        // This translator uses HandlInst 1, set on every replace whatever the lookup found.
        ordReplace.HandlInst    = "1";
        
        if( "5".equals( ordReplace.Side) || "6".equals( ordReplace.Side))
            ordReplace.LocateReqd = "N";
        
		return super.setOrderReplaceSpecificData(ordReplace);
	}	

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		ordCancel = (OrderCancel)translate(ordCancel);
			// Retrieve the Basket & security details;
		Basket b = ZConnection.getBasketStore().get(ordCancel.getBasketID());
		if (b != null)
		{
			Ticket t = b.getInboundTicketBySymbol(ordCancel.getSymbolWithSuffix());
			if (t != null)
			{
				ZOrder inOrder = t.getOrder();
				ordCancel.Account = inOrder.Account;
			}
		}
		// Cancels skip HandlInst, Currency and LocateReqd; only Account may be filled from the
		// ticket.
		return super.setOrderCancelSpecificData(ordCancel);
	}	

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order = (ZOrder)translate(order);

		// Retrieve the Basket & security details;
		Basket b = ZConnection.getBasketStore().get(order.getBasketID());
		if (b != null)
		{
			Ticket t = b.getInboundTicketBySymbol(order.getSymbolWithSuffix());
			if (t != null)
			{
				ZOrder inOrder = t.getOrder();
				order.Account = inOrder.Account;
				if (inOrder.Currency.length() > 0)
					order.Currency = inOrder.Currency;
				else order.Currency = "USD";
			}
		}

        order.HandlInst = "1";
        
		if( "5".equals( order.Side) || "6".equals( order.Side))
            order.LocateReqd = "N";
        
		return super.setOrderSpecificData(order);
	}
	
	private TicketMessage translate(SymbolMessage msg)
	{
		msg = (SymbolMessage)msg.copy();
		msg.Symbol = msg.getSymbolWithSuffix();
		msg.SymbolSfx = "";		
		msg.IDSource = "5";
		msg.SecurityID = msg.Symbol;
		return msg;
	}
	
}
