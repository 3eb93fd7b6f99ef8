/*
 * Stamps one fixed SenderSubID onto each outbound new order, replace and cancel, then passes the
 * message to the superclass method of the same kind, so the superclass already sees the value. The
 * constructor logs the version string once for each instance created.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 *
 * Sets a fixed SenderSubID on outbound orders, replaces and cancels.
 *
 */
public class GargoyleTradespeedTranslator2R extends TradeSpeedTranslator
{
	public GargoyleTradespeedTranslator2R()
	{
		super();
		Log.notice( runtimeClassName, "version", getVersion());
	}

	public String getVersion()
	{
		return "1.1_01-16-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// Assigned before the superclass call so that whatever the superclass builds carries this
		// SenderSubID.
		ord.SenderSubID = "trader01";
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception
	{
		ord.SenderSubID = "trader01";
		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.SenderSubID = "trader01";
		return super.setOrderCancelSpecificData(ord);
	}
}
