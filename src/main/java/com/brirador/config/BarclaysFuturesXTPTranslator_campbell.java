package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets IDSource "8" and the fixed account code on every outbound order, replace and cancel, then
 * hands each one to BarclaysFuturesTranslator. Executions and rejects use the inherited handling
 * unchanged.
 */
public class BarclaysFuturesXTPTranslator_campbell extends BarclaysFuturesTranslator {
	private static final String ACCOUNT = "KYG1";

	@Override
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		ord.IDSource = "8";
		// The account is set on every message, whatever account the incoming message carried.
		ord.Account = ACCOUNT;
		return super.setOrderReplaceSpecificData( ord );
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		ord.IDSource = "8";
		ord.Account = ACCOUNT;
		return super.setOrderCancelSpecificData( ord );
	}

	@Override
	public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
	{
		ord.IDSource = "8";
		ord.Account = ACCOUNT;
		return super.setOrderSpecificData( ord);
	}	
}
