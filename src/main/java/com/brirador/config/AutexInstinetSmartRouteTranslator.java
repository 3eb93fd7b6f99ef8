/*
 * Sends every outgoing new order, replace and cancel to DeliverToSubID ARC before the parent runs.
 * Orders and replaces also get LocateReqd N whatever their side. A PegDifference equal to 0
 * becomes NaN, and a MinQuantity equal to 0 becomes -1.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexInstinetSmartRouteTranslator extends AutexFix42Translator
{

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.setDeliverToSubID("ARC");
		// Only an exact zero, as judged by Quant.equals, is changed; negative values pass through
		// untouched.
		if (Quant.equals(order.PegDifference, 0.0)) {
			order.PegDifference = Double.NaN;
		}
		if (Quant.equals(order.getMinQuantity(), 0.0)) {
			order.setMinQuantity(-1.0);
		}
        // Set here and not by side, so every order goes out with N.
        order.LocateReqd = "N";

        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        ordReplace.setDeliverToSubID("ARC");
		if (Quant.equals(ordReplace.PegDifference, 0.0)) {
			ordReplace.PegDifference = Double.NaN;
		}
		if (Quant.equals(ordReplace.getMinQuantity(), 0.0)) {
			ordReplace.setMinQuantity(-1.0);
		}
        ordReplace.LocateReqd = "N";

        return super.setOrderReplaceSpecificData(ordReplace);
    }


    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
    {
        // Cancels get only the delivery target; quantities and LocateReqd are not touched.
        ordCancel.setDeliverToSubID("ARC");

        return super.setOrderCancelSpecificData(ordCancel);
    }



}
