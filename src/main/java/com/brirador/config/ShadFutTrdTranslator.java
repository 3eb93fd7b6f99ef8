/*
 * Sets HandlInst to "1" on new orders and replaces, and returns cancels unchanged. Messages are
 * changed in place and returned, and none of these overrides call the superclass.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ShadFutTrdTranslator extends AbstractTranslator {
	
	private static final String className = "ShadFutTrdTranslator";

	private static final String ONE = "1";
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Fill in required defaults
		ord.HandlInst=ONE;
		return(ord);
	}

		@Override
		public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)	throws Exception {
			ord.HandlInst=ONE;
			return(ord);
		}

		@Override
		public TicketMessage setOrderCancelSpecificData(OrderCancel ord)	throws Exception {
			return(ord);
		}
	}
