/*
 * Sets fixed values on each message in place and returns the same object, with no copy. Orders and
 * replaces get JPY, ExDestination "T", HandlInst "2", SecurityType OPT and -1 min and display
 * quantities, and have IDSource, Rule80A and SettlmntTyp cleared. Cancels only clear IDSource and
 * CxlType and set OPT.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class UBSJTranslator extends AbstractTranslator {

	
	public UBSJTranslator () {}
   			
		public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
			
			ord.Currency = "JPY";
			ord.IDSource = "";
			ord.Rule80A = "";
			ord.SettlmntTyp = "";
			ord.setMinQuantity(-1);
			ord.setDisplayQuantity(-1);
			ord.ExDestination = "T";
			ord.HandlInst = "2";
			ord.SecurityType = "OPT";
			
			return ord;
		}
		
		public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
			
			
			ord.IDSource = "";
			ord.setCxlType("");
			ord.SecurityType = "OPT";
			return ord;
		}
		
		public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
			
			ord.Currency = "JPY";
			ord.IDSource = "";
			// Only new orders clear ProcessCode.
			ord.ProcessCode = "";
			ord.Rule80A = "";
			ord.SettlmntTyp = "";
			ord.setMinQuantity(-1);
			ord.setDisplayQuantity(-1);
			ord.ExDestination = "T";
			ord.HandlInst = "2";
			ord.SecurityType = "OPT";
			return ord;
		}

}
