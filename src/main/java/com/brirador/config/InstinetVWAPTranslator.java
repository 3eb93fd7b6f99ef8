/*
 * Sends new orders and replaces without locate, with empty IDSource and SecurityID and with
 * HandlInst "2"; a minimum quantity equal to zero becomes -1.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetVWAPTranslator extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.LocateReqd = "N";
		ordReplace.IDSource = "";
		ordReplace.SecurityID = "";
		// Uses Quant.equals, not lessEquals, so a negative minimum quantity passes through
		// unchanged.
		if ( Quant.equals(ordReplace.getMinQuantity(), 0) ) ordReplace.setMinQuantity(-1);
		ordReplace.HandlInst = "2";
		return ordReplace;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.LocateReqd = "N";
		order.IDSource = "";
		order.SecurityID = "";
		if ( Quant.equals(order.getMinQuantity(), 0) ) order.setMinQuantity(-1);
		order.HandlInst = "2";
		return order;
	}
	
}
