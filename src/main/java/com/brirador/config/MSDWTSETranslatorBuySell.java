/*
 * Stamps new and replace orders with fixed values: ExDestination "T", Currency "JPY", HandlInst
 * "2" and SecurityType "CS". On all three message types it also copies SendingTime into
 * TransactTime and sets OnBehalfOfCompID to "PR1". Side is never examined, and each method edits
 * the message it is given and returns that same object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWTSETranslatorBuySell extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
		throws Exception {

		ordReplace.ExDestination = "T";  
		ordReplace.Currency = "JPY"; 
		ordReplace.HandlInst = "2"; 
		ordReplace.SecurityType = "CS";
		ordReplace.TransactTime = ordReplace.SendingTime;
        ordReplace.setOnBehalfOfCompID("PR1");
		return ordReplace;
	}


	public TicketMessage setOrderSpecificData(ZOrder order)
		throws Exception {

		order.ExDestination = "T";  
		order.Currency = "JPY"; 
		order.HandlInst = "2"; 
		order.SecurityType = "CS";
		order.TransactTime = order.SendingTime;
        order.setOnBehalfOfCompID("PR1");		
		return order;
	}
	
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
		throws Exception {

		ord.TransactTime = ord.SendingTime;
        ord.setOnBehalfOfCompID("PR1");		
		return ord;
	}
}
