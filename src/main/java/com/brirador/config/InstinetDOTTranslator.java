/*
 * Routes orders and replaces to the DOT sub-target with HandlInst 2, tagging short sales (Side 5
 * or 6) with 9390 = A. New orders also clear three fields and map Rule80A codes. Nothing calls the
 * parent.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetDOTTranslator extends AbstractTranslator {
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		
		ordReplace.setDeliverToCompID("DOT");  
		ordReplace.HandlInst = "2";
		
		//short sale orders get tag 9390 = A
		if (ordReplace.Side.equals("5") || ordReplace.Side.equals("6")){
			ordReplace.setUserDefinedField(9390, "A");
		}
		
		return(ordReplace);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
	
		order.ProcessCode = "";
		// Replaces do not clear these fields or remap Rule80A.
		order.SettlmntTyp = "";
		order.IDSource = "";
		order.setDeliverToCompID("DOT");  
		order.HandlInst = "2";
		
		// U or Y becomes A, and D or C becomes P; other codes pass through.
		if (order.Rule80A.equals("U") || order.Rule80A.equals("Y"))
			order.Rule80A = "A";
		else if (order.Rule80A.equals("D") || order.Rule80A.equals("C"))
			order.Rule80A = "P";
		
		//short sale orders get tag 9390 = A
		if (order.Side.equals("5") || order.Side.equals("6")){
			order.setUserDefinedField(9390, "A");
		}
				
		return(order);
	}
}
