/*
 * Routes new orders and replaces with DeliverToCompID "XXX", sets tag 9390 to "A" on short sells
 * (sides "5" and "6") and returns cancels untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetXXXTranslator extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.setDeliverToCompID("XXX");
		
		if (ordReplace.Side.equals("5") || ordReplace.Side.equals("6")) {
			ordReplace.setUserDefinedField(9390, "A");
		}
         return ordReplace; 
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		 // These fields are cleared on new orders only; replaces keep them.
		 order.ProcessCode="";
		 order.SettlmntTyp="";
         order.IDSource = "";
         
		order.setDeliverToCompID("XXX");
		// New orders always get this fixed ExecInst, overwriting any value they carried; replaces
		// keep theirs.
		order.ExecInst="N U P P";
		
		if (order.Side.equals("5") || order.Side.equals("6")) {
			order.setUserDefinedField(9390, "A");
		}
		
         return order;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Cancels are passed through unchanged
		return ord;
	}

	
}
