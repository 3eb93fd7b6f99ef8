package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/** Translates outgoing orders for HYDE
 */
public class HYDEBofA110Translator extends AutexFix42Translator
{

	/**
	 * MinQty and tag 2004 are set before the base translator runs, so it sees both values.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception {
		// MinQty is always sent as -1
		ord.setMinQuantity(-1);
		// Tag 2004 is always set to "M" - Manual
		ord.setUserDefinedField(2004,"M");
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		// MinQty is always sent as -1
		ord.setMinQuantity(-1);
		// Tag 2004 is always set to "M" - Manual
		ord.setUserDefinedField(2004,"M");
		return super.setOrderReplaceSpecificData(ord);
	}	
	
	/**
	 * Cancels go to the base translator unchanged.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}	


    public String getVersion()
   	{
   		return  "4.0_2";
   	}
   
}
