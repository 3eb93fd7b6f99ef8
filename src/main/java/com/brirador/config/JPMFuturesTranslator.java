/*
 * Runs the parent FIX 4.2 handling for new and replace orders, then blanks Rule80A and
 * SettlmntTyp, so those two fields go out empty whatever the parent set. Cancels and executions
 * keep the parent's behaviour unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMFuturesTranslator extends Fix42Translator {
	private static String EMPTY = "";


@Override
public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception  {

	// delgate to the usual FIX Translator stuff
	ord = (ZOrder)super.setOrderSpecificData( ord );

	ord.Rule80A = JPMFuturesTranslator.EMPTY;
	ord.SettlmntTyp = JPMFuturesTranslator.EMPTY;
	
	return ord;
}

@Override
public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception  {

	// delgate to the usual FIX Translator stuff
	ord = (OrderReplace)super.setOrderReplaceSpecificData( ord );
	
	ord.Rule80A = JPMFuturesTranslator.EMPTY;
	ord.SettlmntTyp = JPMFuturesTranslator.EMPTY;

	return ord;
}

}
