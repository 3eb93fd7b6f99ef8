/*
 * Moves the FIX target sub-ID into DeliverToSubID for new, replace and cancel messages. It then
 * hands a copy with TargetSubID blanked to the FIX 4.2 parent translator for the rest of its
 * handling. getVersion reports "4.0_2", which the constructor logs after the parent constructor
 * has run.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Converts the TargetSubID field to DeliverToSubID 
 */
public class DeliverToSubID42Translator extends Fix42Translator  {

	private final String className = this.getClass().getName();
	
	public DeliverToSubID42Translator() {
		super();
		Log.notice(className, "child constructor getVersion() ", getVersion());
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // DeliverToSubID is written before copy(), so the message passed in also gains it. The
        // blank TargetSubID is written only to the object copy() returns, which is what the parent
        // receives.
        ord.setDeliverToSubID(ord.getTargetSubID());
        ord = (ZOrder)ord.copy();
        ord.TargetSubID = "";
		
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.setDeliverToSubID(ord.getTargetSubID());
        ord = (OrderReplace)ord.copy();
        ord.TargetSubID = "";

		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.setDeliverToSubID(ord.getTargetSubID());
        ord = (OrderCancel)ord.copy();
        ord.TargetSubID = "";

        return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public String getVersion() {
		return "4.0_2";
	}
}
