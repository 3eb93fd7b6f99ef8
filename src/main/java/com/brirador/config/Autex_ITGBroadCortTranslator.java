/*
 * Copies each outbound new order, replace or cancel and, when the security master has an entry for
 * the message's symbol-with-suffix, puts that security's ticker symbol into SecurityID with
 * IDSource "5" before the BroadCort parent finishes the translation. All edits land on the object
 * returned by copy(), not on the argument the caller passed in.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class Autex_ITGBroadCortTranslator extends Autex_BroadCortTranslator
{
	private final SecurityMaster sm = SecurityMaster.getInstance();

	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception
	{
		ord = (ZOrder) ord.copy();
		Security security = sm.getSecurity ( ord.getSymbolWithSuffix() );
		// With no security-master entry, SecurityID and IDSource reach the parent exactly as they
		// arrived on the message.
		if ( security != null )
		{
			ord.SecurityID = security.getTickerSymbol();
			ord.IDSource = "5";
		}
		return super.setOrderSpecificData ( ord );
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
			throws Exception
	{
		ordReplace = (OrderReplace) ordReplace.copy();
		Security security = sm.getSecurity ( ordReplace
				.getSymbolWithSuffix() );
		if ( security != null )
		{
			ordReplace.SecurityID = security.getTickerSymbol();
			ordReplace.IDSource = "5";
		}
		return super.setOrderReplaceSpecificData ( ordReplace );
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
			throws Exception
	{
		ordCancel = (OrderCancel) ordCancel.copy();
		Security security = sm.getSecurity ( ordCancel
				.getSymbolWithSuffix() );
		if ( security != null )
		{
			ordCancel.SecurityID = security.getTickerSymbol();
			ordCancel.IDSource = "5";
		}
		return super.setOrderCancelSpecificData ( ordCancel );
	}
}
