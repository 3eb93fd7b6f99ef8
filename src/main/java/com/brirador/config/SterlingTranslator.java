package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sterling Allocation Translator 
 * ==============================
 * 
 * BUSINESS RULES / ACCEPTANCE CRITERIA
 * ------------------------------------
 * [1] Replace and cancel messages must have custom tag=1 with value=PORTWARE.
 * 
 */
public class SterlingTranslator extends AbstractTranslator {	
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    	
    	// HandlInst 1 is the FIX value for automated private execution. TransactTime is taken from
    	// SendingTime, so both carry the same timestamp.
    	ordReplace.HandlInst = "1";
    	ordReplace.TransactTime = ordReplace.SendingTime;
    	
    	/** custom tag. This is a  Business Rules and Acceptance Criteria [1] */
    	ordReplace.setUserDefinedField(1, "PORTWARE");
    	
		return ordReplace;
	}
    
	/**
	 * New orders do not get custom tag 1; rule [1] covers only replaces and cancels.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order)
			throws Exception {
		
		order.HandlInst = "1";
    	order.TransactTime = order.SendingTime;		return order;
	}
	
    /**
     * Cancels get no HandlInst. No method in this class calls the superclass.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord.TransactTime = ord.SendingTime;
    	
    	/** custom tag. This is a  Business Rules and Acceptance Criteria [1] */
    	ord.setUserDefinedField(1, "PORTWARE");
    	
    	return ord;    	
   	}    
}
