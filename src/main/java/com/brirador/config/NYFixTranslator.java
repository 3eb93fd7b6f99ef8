/*
 * Stamps each new, replace and cancel message in place with TransactTime copied from SendingTime
 * and DeliverToCompID "CAPREGION"; cancels also get an empty CxlType. The constructor logs the
 * version reported by getVersion.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class NYFixTranslator extends AbstractTranslator
{
	public NYFixTranslator()
	{
		super();
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion()
	{return "1.1";}

	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime =ord.SendingTime;
		ord.setDeliverToCompID("CAPREGION");
        return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.TransactTime =ord.SendingTime;
		ord.setDeliverToCompID("CAPREGION");

		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.TransactTime =ord.SendingTime;
        ord.setDeliverToCompID("CAPREGION");
        ord.setCxlType("");
		return ord;
	}
	
}
