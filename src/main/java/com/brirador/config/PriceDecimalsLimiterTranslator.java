/*
 * Passes the outgoing Price of new orders and replaces through Fields.format_double with
 * PRICE_DECIMALS (set to 2 in the constructor) and returns the message without calling the
 * superclass methods; cancels are not overridden.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;

/**
 * 
 * Translator to limit price decimals on outgoing orders.
 *
 */
public class PriceDecimalsLimiterTranslator extends AbstractTranslator
{
	private int PRICE_DECIMALS;
	
	public PriceDecimalsLimiterTranslator()
	{
		PRICE_DECIMALS = 2;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.Price = Fields.format_double(ord.Price,PRICE_DECIMALS);	
		return ord;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.Price = Fields.format_double(ord.Price,PRICE_DECIMALS);
		return ord;
	}
}
