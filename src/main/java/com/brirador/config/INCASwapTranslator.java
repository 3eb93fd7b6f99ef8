/*
 * Edits orders, replaces and cancels in place and returns the same object. IDSource is blanked on
 * all three, and orders and replaces on sides "5" or "6" get LocateReqd "N". No superclass method
 * is called and no other field is touched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class INCASwapTranslator extends AbstractTranslator
{
	public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception
	{
		zorder.IDSource = "";
		if (zorder.Side.equals("5") || zorder.Side.equals("6")) // LocateReqd should be "N" for short sales
			zorder.LocateReqd = "N";
		return zorder;
	}	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception
	{
		orderreplace.IDSource = "";
		if (orderreplace.Side.equals("5") || orderreplace.Side.equals("6")) // LocateReqd should be "N" for short sales
			orderreplace.LocateReqd = "N";
		return orderreplace;
	}	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		ordercancel.IDSource = "";
		return ordercancel;
	}
}
