/*
 * Runs JD_BaseTranslator's new and replace handling, then turns a zero peg offset into NaN.
 * Replaces also blank two paired user fields when their partner field is empty, and order status
 * requests are refused.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JD_MSBXS_AlgoTranslator extends JD_BaseTranslator {

	private final String className = "JD_MSBXS_AlgoTranslator";

	public JD_MSBXS_AlgoTranslator() {
		Log.notice(className, "JD_MSBXS_AlgoTranslator() - Version ", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.0.1_08-04-2011";
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		// Exact comparison: only zero becomes NaN, and NaN never equals 0.0, so running this again
		// leaves it unchanged.
		if (ord.PegDifference == 0.0)
			ord.PegDifference = Double.NaN;
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		if (ord.PegDifference == 0.0)
			ord.PegDifference = Double.NaN;

		//Clear tag 11084 when tag 10699 is absent
		String darkLimit = ord.getUserDefinedField(10699);
		if(darkLimit == null || darkLimit.equals("")) 
			ord.setUserDefinedField(11084,"");

		//Clear tag 11063 when tag 11037 is absent
		String litLimit = ord.getUserDefinedField(11037);
		if(litLimit == null || litLimit.equals("")) 
			ord.setUserDefinedField(11063,"");

		return ord;
	}

	@Override
	public TicketMessage setOrderStatusSpecificData(OrderStatus ord) throws Exception {
		// Always throws, so this translator never produces a status request message.
		throw new Exception("Morgan Stanley does not support Order Status Request messages");
	}
}
