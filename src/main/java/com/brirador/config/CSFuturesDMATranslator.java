/*
 * Marks each new order, replace and cancel as a futures message by setting SecurityType to FUT on
 * the passed object, then hands it to the parent translator's matching method. The result of that
 * parent call is returned as is.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CSFuturesDMATranslator extends CFSBEUROAESTranslator {
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
		ord.SecurityType = "FUT";
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.SecurityType = "FUT";
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
		ord.SecurityType = "FUT";
		return super.setOrderCancelSpecificData(ord);
	}
	
}
