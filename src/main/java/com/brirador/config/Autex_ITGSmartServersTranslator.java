/*
 * Runs each new order, replace and cancel through three steps in a fixed order. First it copies
 * the message and passes it through a private Autex_BroadCortTranslator. It then stamps the ticker
 * symbol from the security master into SecurityID with IDSource "5". Finally it hands the message
 * to the ITGSmartServers parent. The cast after the first step needs that translator to return the
 * same message type it was given; any other type throws ClassCastException.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class Autex_ITGSmartServersTranslator extends ITGSmartServersTranslator
{
	private final SecurityMaster sm = SecurityMaster.getInstance();
	/**
	 * Used only as a preprocessing stage; its output is cast back and then translated again by the
	 * parent, so both translations apply to one message.
	 */
	private final Autex_BroadCortTranslator fix42 = 
		new Autex_BroadCortTranslator();

	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception
	{
		ord = (ZOrder) ord.copy();
		ord = (ZOrder)fix42.setOrderSpecificData(ord);
		// This lookup runs after fix42, so a security-master hit overrides any SecurityID or
		// IDSource that step set, and the parent then sees the ticker value.
		Security security = sm.getSecurity ( ord.getSymbolWithSuffix() );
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
		ordReplace = (OrderReplace)fix42.setOrderReplaceSpecificData(ordReplace);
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
		ordCancel = (OrderCancel)fix42.setOrderCancelSpecificData(ordCancel);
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
