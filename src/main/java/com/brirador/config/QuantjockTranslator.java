/*
 * Derives a value from the destination name and sends it as LocateReqd on new orders and replaces
 * and as user-defined tag 114 on cancels, then passes each message to BroadCortTranslator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets tag 114 on outgoing orders, replaces and cancels
 * from the destination name.
 *
 */
public class QuantjockTranslator extends BroadCortTranslator
{
	public QuantjockTranslator(){

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.LocateReqd = deriveTag114(ord.getDestinationName());

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		ord.setUserDefinedField(114, deriveTag114(ord.getDestinationName()));
		
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setOrderSpecificData (ZOrder ord) throws Exception {
			
		ord.LocateReqd = deriveTag114(ord.getDestinationName());
		
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * Two destination names, matched ignoring case, each map to a fixed value; any other name
	 * gives an empty string, and a null name throws.
	 */
	protected String deriveTag114(String destName) {
		
		String s = "";
		if(destName.equalsIgnoreCase("Quant")){
			s = "jdoe";
		} 
		
		if(destName.equalsIgnoreCase("Agora")) {
			s = "jdoe2";
		}
		
		return s;
	}
}
