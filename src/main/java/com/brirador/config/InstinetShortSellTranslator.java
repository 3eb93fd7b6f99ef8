/*
 * Applies only short-sell handling: for side "5", new orders and replaces are sent with LocateReqd
 * "N" and minimum quantity -1, and cancels carry the same values; every other message is returned
 * unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetShortSellTranslator extends AbstractTranslator {
	
	/**
	 * Short sells are sent without locate and with a minimum quantity of -1.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        if ( ordReplace.Side.equals("5") ) {
        	ordReplace.LocateReqd = "N";
        	ordReplace.setMinQuantity(-1);
        }
        return ordReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        if ( order.Side.equals("5") ) {
        	order.LocateReqd = "N";
        	order.setMinQuantity(-1);
        }
		return order;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        if ( order.Side.equals("5") ) {
        	// Cancels set these values through FIX tags 114 (LocateReqd) and 110 (MinQty) rather
        	// than through fields.
        	order.setUserDefinedField(114,"N");
        	order.setUserDefinedField(110,"-1");
        }
		return order;
	}

}
