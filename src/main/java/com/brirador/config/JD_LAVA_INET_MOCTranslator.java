/*
 * Sets the destination and display size of new and replace orders by order type, then returns
 * whatever JD_LAVAMOCTranslator makes of the adjusted order. It loads no mapping file and does no
 * short-sell tagging of its own.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JD_LAVA_INET_MOCTranslator extends JD_LAVAMOCTranslator {

	public JD_LAVA_INET_MOCTranslator() {
		Log.notice(this.getClass().getName()," child getVersion() ", getVersion());
	}
	
	@Override
	public String getVersion() {
		return "4.0_1";
	}
	
//  limit orders go to INET 
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// A limit order with a quantity of 500 gets a display quantity of 200. Order types other
		// than "2" and "B" pass to the superclass with no destination set here.
		if (ord.getOrdType().equals("2")) {
			ord.setDeliverToCompID("INET");
			if (Quant.greater(ord.getOrderQuantity(), 200.0)) {
				ord.setDisplayQuantity(200.0);
			}
		} //if listed send to NYSE else NNMS
    else if (ord.getOrdType().equals("B")) {
			if (ZOrder.isListed(ord.getSymbolWithSuffix())) {
				ord.setDeliverToCompID("NYSE");
				// For listed on-close orders, NYSE is set on the incoming order and ExecInst "J"
				// only on the copy, which is the one handed to the superclass.
				ZOrder newOrder = (ZOrder) ord.copy();
				newOrder.ExecInst = "J";
				ord = newOrder;
			} else {
				ord.setDeliverToCompID("NNMS");
			}
		}
		return super.setOrderSpecificData(ord);
	}

//	limit orders go to INET 
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// Replaces follow the same rules, reading the type through getOrderType.
		if (ord.getOrderType().equals("2")) {
			ord.setDeliverToCompID("INET");
			if (Quant.greater(ord.getOrderQuantity(), 200.0)) {
				ord.setDisplayQuantity(200.0);
			}
		} //if listed send to NYSE else NNMS
    else if (ord.getOrderType().equals("B")) {
			if (ZOrder.isListed(ord.getSymbolWithSuffix())) {
				ord.setDeliverToCompID("NYSE");
				OrderReplace newOrder = (OrderReplace) ord.copy();
				newOrder.ExecInst = "J";
				ord = newOrder;
			} else {
				ord.setDeliverToCompID("NNMS");
			}
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		return super.setOrderCancelSpecificData(ord);
	}
}
