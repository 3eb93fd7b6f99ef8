/*
 * Routes new orders and replaces with DeliverToCompID "XET" and HandlInst "2", sets tag 9390 to
 * "A" on short sells (sides "5" and "6") and returns cancels untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetXETTranslator extends AbstractTranslator {
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.setDeliverToCompID("XET");
		ordReplace.HandlInst = "2";
		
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
         order.setDeliverToCompID("XET");

		order.HandlInst = "2";
		// Only new orders remap Rule80A (U and Y to A, D and C to P); replaces keep the value they
		// carry, and other values pass through.
		if (order.Rule80A.equals("U") || order.Rule80A.equals("Y")) {
			order.Rule80A="A";
		} else if (order.Rule80A.equals("D") || order.Rule80A.equals("C")) {
			order.Rule80A="P";
		}
				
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
