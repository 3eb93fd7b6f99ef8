/*
 * Runs the LehmanLMX_V31Translator handling first. It then overwrites IDSource with "2" and blanks
 * TransactTime on new, replace and cancel messages.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class ZebraLehmanLMX_31Translator extends LehmanLMX_V31Translator {
	
	protected String className = "ZebraLehmanLMX_31Translator";
	
	public ZebraLehmanLMX_31Translator () {
		// Java runs the parent's no-argument constructor before this log call.
		Log.notice (className, "constructor", "version = "+getVersion());
	}
	
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData (ord);
		
		// These assignments follow the parent call, so they replace whatever the parent put in
		// these two fields.
		ord.IDSource = "2";
		ord.TransactTime = "";
		
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData (OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData (ord);
		
		ord.IDSource = "2";
		ord.TransactTime = "";
		
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData (OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData (ord);
		
		ord.IDSource = "2";
		ord.TransactTime = "";
		
		return ord;
	}
	
	public String getVersion () {
		return "1.0_03-10-2009";
	}
	
}
