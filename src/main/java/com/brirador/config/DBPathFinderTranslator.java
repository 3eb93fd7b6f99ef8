/*
 * Tags each new, replace and cancel order with user-defined field 9920 set to PATHFINDER, then
 * applies SupressSenderSub42Translator's handling. Each method calls copy() first and sets the tag
 * on the copy. The copy is what the superclass receives and what comes back through it, not the
 * argument.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class DBPathFinderTranslator extends SupressSenderSub42Translator{
	
	private final String className = this.getClass().getName();
	private static final String PATHFINDER = "PATHFINDER";
	public DBPathFinderTranslator(){
		Log.notice(className,"DBPathFinderTranslator()",getVersion()+" 02/07/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
                ZOrder ord = (ZOrder) order.copy();
		ord.setUserDefinedField(9920,PATHFINDER);
		return super.setOrderSpecificData(ord);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
                OrderReplace ord = (OrderReplace) order.copy();
		ord.setUserDefinedField(9920,PATHFINDER);
		return super.setOrderReplaceSpecificData(ord);
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
                OrderCancel ord = (OrderCancel) order.copy();
		ord.setUserDefinedField(9920,PATHFINDER);
		return super.setOrderCancelSpecificData(ord);
	}
	/**
	 * The constructor also reads this value for its startup notice.
	 */
	public String getVersion(){
		return "4.0.1";
	}
}
