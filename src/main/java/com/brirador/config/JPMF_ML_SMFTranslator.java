/*
 * Picks HandlInst from the ending of the destination name before the parent translation runs: 3
 * for names ending in SALESTRDR, 1 for names ending in DMA, and unchanged otherwise.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMF_ML_SMFTranslator extends Fix42_RIC_SMFTranslator {
	 private final String SALESTRDR = "SALESTRDR";
	 private final String DMA = "DMA";
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		 // SALESTRDR is tested first, and the destination name must not be null because endsWith
		 // is called on it.
		 if(ord.getDestinationName().endsWith(SALESTRDR)){
			 ord.HandlInst = "3";
		 }
		 else if(ord.getDestinationName().endsWith(DMA)){
			 ord.HandlInst = "1";
		 }
		
		return super.setOrderReplaceSpecificData(ord);       
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		 if(ord.getDestinationName().endsWith(SALESTRDR)){
			 ord.HandlInst = "3";
		 }
		 else if(ord.getDestinationName().endsWith(DMA)){
			 ord.HandlInst = "1";
		 }
	
		return super.setOrderSpecificData(ord);       
	}

}
