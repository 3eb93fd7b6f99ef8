/*
 * Prepares messages before the LavaClbkTranslator parent handles them. TransactTime is copied from
 * SendingTime on new orders and replaces. Orders with side "5" or "6" get tag 5700 set to "MSCO".
 * The parent runs last, on the changed message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class ZebraLavaClbkTranslator extends LavaClbkTranslator {
	
	private static final int REG_SHO_TAG = 5700;
	private final String regShoVal = "MSCO";
	
	public ZebraLavaClbkTranslator () {
		super();
		Log.notice (this.getClass().getName(), "child constructor", getVersion());
	}
	
	public String getVersion () {
		return "4.0_2";
	}
	
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		
		// Side must be non-null, because equalsIgnoreCase is called on it. For these sides,
		// replaces and new orders set the LocateReqd field to "N".
		if(ord.Side.equalsIgnoreCase ("5") || ord.Side.equalsIgnoreCase ("6")) {
			ord.setUserDefinedField(REG_SHO_TAG, regShoVal);
			ord.LocateReqd = "N";
		}
		
		return super.setOrderReplaceSpecificData (ord);
	}
	
	public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {
		if(ord.Side.equalsIgnoreCase ("5") || ord.Side.equalsIgnoreCase ("6")) {
			ord.setUserDefinedField(REG_SHO_TAG, regShoVal);
			// Cancels write "N" as UDF 114 instead of setting the LocateReqd field.
			ord.setUserDefinedField(114, "N");
		}
		
		return super.setOrderCancelSpecificData (ord);
	}
	
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		
		if(ord.Side.equalsIgnoreCase ("5") || ord.Side.equalsIgnoreCase ("6")) {
			ord.setUserDefinedField(REG_SHO_TAG, regShoVal);
			ord.LocateReqd = "N";
		}
		
		return super.setOrderSpecificData (ord);
	}
	
}
