/*
 * Sets security identification on orders, replaces and cancels in place: IDSource "5", and
 * SecurityID from the symbol plus suffix given by getSymbolWithSuffix. Orders and replaces on
 * sides "5" or "6" also get LocateReqd "N", and cancels do not. Each handler returns the object it
 * received and calls no superclass method.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class INCARICSwapTranslator extends AbstractTranslator
{
	public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception
	{
		if (zorder.Side.equals("5") || zorder.Side.equals("6")) // LocateReqd should be "N" for short sales
			zorder.LocateReqd = "N";
		zorder.IDSource = "5";
		zorder.SecurityID = zorder.getSymbolWithSuffix();
		return zorder;
	}	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception
	{
		if (orderreplace.Side.equals("5") || orderreplace.Side.equals("6")) // LocateReqd should be "N" for short sales
			orderreplace.LocateReqd = "N";
		orderreplace.IDSource = "5";
		orderreplace.SecurityID = orderreplace.getSymbolWithSuffix();
		return orderreplace;
	}	
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		ordercancel.IDSource = "5";
		ordercancel.SecurityID = ordercancel.getSymbolWithSuffix();
		return ordercancel;
	}
	
	
}
