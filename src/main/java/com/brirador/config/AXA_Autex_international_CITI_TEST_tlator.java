/*
 * Prepares outgoing orders, replaces and cancels for one route, and maps execution suffixes back.
 * translate works on the copy() result: it rewrites a BO suffix to NS, folds the suffix into
 * Symbol, and makes that symbol the SecurityID with IDSource 5. Each order override records the
 * symbol before translate, so the inbound ticket is found by the untranslated value. From that
 * ticket's order it takes Account, Currency (orders and replaces only) and a ClOrdID prefix for
 * Text. setExecutionSpecificData turns NS back into BO.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/** AXA_Autex_international_CITI_TEST_tlator.java **/
public class AXA_Autex_international_CITI_TEST_tlator extends BroadCortTranslator
{
	private static final String ACCOUNT_VALUE = "BLOCK";
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		// Remember the original symbol
		String originalSym = ordReplace.getSymbolWithSuffix();		
		
		// The symbol was captured before this call because translate may swap BO for NS and folds
		// the suffix into Symbol; the ticket lookup needs the pre-translation value.
		ordReplace = (OrderReplace)translate(ordReplace);

		// Retrieve the Basket & security details;
		Basket b = ZConnection.getBasketStore().get(ordReplace.getBasketID());
		if (b != null)
		{
			Ticket t = b.getInboundTicketBySymbol(originalSym);
			if (t != null)
			{
				ZOrder inOrder = t.getOrder();
				ordReplace.Account = inOrder.Account;
				if (inOrder.Currency.length() > 0)
					ordReplace.Currency = inOrder.Currency;
				else ordReplace.Currency = "USD";
                // Text becomes the trimmed inbound ClOrdID, a semicolon, then the existing Text;
                // inbound AXAR123 with Text abc gives 123;abc.
                ordReplace.Text     = formatClOrdId(inOrder.getClOrdID()) + ";" + ordReplace.Text;
			}
		}

        // Only Side values 5 and 6 get LocateReqd N; other sides keep whatever LocateReqd they
        // carried.
        if( "5".equals( ordReplace.Side) || "6".equals( ordReplace.Side))
            ordReplace.LocateReqd = "N";

		return super.setOrderReplaceSpecificData(ordReplace);
	}	

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
				// Remember the original symbol
		String originalSym = ordCancel.getSymbolWithSuffix();
		
		ordCancel = (OrderCancel)translate(ordCancel);
			// Retrieve the Basket & security details;
		Basket b = ZConnection.getBasketStore().get(ordCancel.getBasketID());
		if (b != null)
		{
			Ticket t = b.getInboundTicketBySymbol(originalSym);
			if (t != null)
			{
				ZOrder inOrder = t.getOrder();
				ordCancel.Account = inOrder.Account;
                ordCancel.Text     = formatClOrdId(inOrder.getClOrdID()) + ";" + ordCancel.Text;
			}
		}
		return super.setOrderCancelSpecificData(ordCancel);
	}	

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// Remember the original symbol
		String originalSym = order.getSymbolWithSuffix();
		
		order = (ZOrder)translate(order);

		// Retrieve the Basket & security details;
		Basket b = ZConnection.getBasketStore().get(order.getBasketID());
		if (b != null)
		{
			Ticket t = b.getInboundTicketBySymbol(originalSym);
			if (t != null)
			{
				ZOrder inOrder = t.getOrder();
				order.Account = inOrder.Account;
				if (inOrder.Currency.length() > 0)
					order.Currency = inOrder.Currency;
				else order.Currency = "USD";
                order.Text     = formatClOrdId(inOrder.getClOrdID()) + ";" + order.Text;
			}
		}

        if( "5".equals( order.Side) || "6".equals( order.Side))
            order.LocateReqd = "N";

		return super.setOrderSpecificData(order);
	}
	
	private TicketMessage translate(SymbolMessage msg)
	{
		msg = (SymbolMessage)msg.copy();
		String symbolSfx = msg.getSymbolSfx();
		// The swap happens while the suffix is still separate, so NS is what gets folded into
		// Symbol and copied to SecurityID below.
		if (symbolSfx.equals("BO"))
			msg.SymbolSfx = "NS";
		
		msg.Symbol = msg.getSymbolWithSuffix();
		msg.SymbolSfx = "";		
		msg.IDSource = "5";
		msg.SecurityID = msg.Symbol;
		return msg;
	}
	
	/**
	 * Changes the execution in place and returns it without calling the superclass. An NS suffix
	 * is turned back into BO, reversing translate; any other suffix passes through.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		if (exec.SymbolSfx.equals("NS"))
			exec.SymbolSfx="BO";
		
		return exec;
	}
	
	private String formatClOrdId(String clOrdId)
	{
        String result = clOrdId;

        int index = clOrdId.indexOf("AXAR");
        // Only a ClOrdID that starts with AXAR and has more after it is trimmed. AXAR123 becomes
        // 123, AXAR stays AXAR, and XAXAR1 (match at index 1) is unchanged.
        if( (index != -1) && (index == 0) )
        {
            if (clOrdId.length() > 4)
                result = clOrdId.substring( 4, clOrdId.length());
        }

        return result;
	}	
}
