/*
 * Each handler first runs the parent translator's handling and then sets DeliverToSubID (tag 129)
 * to the fixed value. The parent's setting for that tag is therefore always overwritten. The cast
 * back to the concrete message type assumes the parent returns the same kind of message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/*
 This class is used for NYFIX connectivity.
 Populates tag 129 on new orders, replaces and cancels.
*/
public class Numeric_REGSHO_GS_MAINFUND_CXLMAP_NYFIX extends Numeric_REGSHO_GS_MAINFUND_CXLMAP
{

	/**
	 * Static and not final, so one value is shared by all instances.
	 */
	private static String tag129 = "STEALTH";

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
        // The parent must run first so that the value set on the next line is the one that is
        // kept.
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
		ord.setDeliverToSubID(tag129);
        return ord;
	}
}
