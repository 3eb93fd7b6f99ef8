/*
 * Test translator that marks order, replace and cancel messages with SecurityType FUT and then
 * hands them to the parent test translator. The parent fills ClientID from the basket UDF1 and
 * maps the symbol to the RIC. The type is set first, so the whole parent chain sees it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * A simple class to set FUT SecurityType.
 *
 * NOT MEANT FOR PRODUCTION 
 *
 */
public class TradespeedFUTTestTranslator extends TradespeedTestTranslator
{
	private static final String FUT = "FUT";

	public TradespeedFUTTestTranslator()
	{
		super();
	}

	public TicketMessage setOrderSpecificData(ZOrder aOrd) throws Exception
	{
		aOrd.SecurityType = FUT;
		return super.setOrderSpecificData(aOrd);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace aOrd) throws Exception
	{
		aOrd.SecurityType = FUT;
		return super.setOrderReplaceSpecificData(aOrd);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel aOrd) throws Exception
	{
		aOrd.SecurityType = FUT;
		return super.setOrderCancelSpecificData(aOrd);
	}
}
