/*
 * Layers a DOT routing tag over the BroadCort translation. Each message type is first run through
 * a held BroadCortTranslator, then DeliverToSubID is set to "DOT" on the result, and replaces also
 * have SymbolSfx emptied.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/** 
 * 
 * 	NYFix FIX DOT translator
 *  Applies the BroadCort translation and sets DeliverToSubId to DOT
 * 
 **/

public class NYFIXDOTFIX42Translator extends AbstractTranslator  
{
	protected BroadCortTranslator bct = new BroadCortTranslator();
	final static String DOT = "DOT";  // NYFIX session SubId
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{	
		// The cast relies on the BroadCort translator returning the same message type it was
		// given.
		ord = (ZOrder) bct.setOrderSpecificData(ord);
		ord.setDeliverToSubID(DOT);
		return ord;
    }
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{
		ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
		ord.setDeliverToSubID(DOT);
		ord.SymbolSfx = "";
		
		return ord;
    }
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	
		ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
		ord.setDeliverToSubID(DOT);
		
		return ord;
	}

	
}
