/*
 * Applies the DirectEdge translation to new, replace and cancel messages and then sets ExecBroker
 * to "ROUX".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DirectEdgeRouxTranslator extends DirectEdgeTranslator {
	
	final String execBroker = "ROUX";
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
	    // Set after the parent call, so this value replaces any ExecBroker the parent may have
	    // left.
	    ord.ExecBroker=execBroker;
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
	    ord.ExecBroker=execBroker;
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
	    ord.ExecBroker=execBroker;
		return ord;
	}

}
