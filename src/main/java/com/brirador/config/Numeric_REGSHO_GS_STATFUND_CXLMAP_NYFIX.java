/*
 * The parent sets the STATFUND account, and on cancels it copies tag 129 from the original order
 * when that tag is non-empty. Every handler here calls the parent first and then forces tag 129 to
 * the fixed value, so a copied value never survives.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/*
 This class is used for NYFIX connectivity
*/
public class Numeric_REGSHO_GS_STATFUND_CXLMAP_NYFIX extends Numeric_REGSHO_GS_STATFUND_CXLMAP
{

	/**
	 * Static and not final, so one value is shared by all instances.
	 */
	private static String tag129 = "STEALTH";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
        ord = (ZOrder)super.setOrderSpecificData(ord);
		ord.setDeliverToSubID(tag129);
        return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.setDeliverToSubID(tag129);
        return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		// Runs after the parent's copy from the original order, replacing it.
		ord.setDeliverToSubID(tag129);
        return ord;
	}
}
