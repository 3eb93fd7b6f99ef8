/*
 * Stamps a fixed SenderSubID on outbound orders, replaces and cancels, and a HandlInst of "1" on
 * orders and replaces. Each method edits and returns the very message it was given rather than a
 * copy.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class WG_Edga_Translator extends AbstractTranslator 
{
	/**
	 * Shared by all three methods; as a non-final static, a change here affects every instance.
	 */
	private static String tag50 = "XASAXT01";
    /**
    * overrides the object tags
    * with order specific tags
    */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.HandlInst = "1";
		ord.SenderSubID = WG_Edga_Translator.tag50;
		return ord;
	} //setOrderSpecificData

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.HandlInst = "1";
		ord.SenderSubID = WG_Edga_Translator.tag50;
   		return ord;
	} //setOrderReplaceSpecificData

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.SenderSubID = WG_Edga_Translator.tag50;
   		return ord;
	} //setOrderCancelSpecificData

}
