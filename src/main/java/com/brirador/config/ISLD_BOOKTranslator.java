/*
 * Extends ISLDTranslator so that orders and replaces get its ExecInst and LocateReqd handling. It
 * then overwrites ExecBroker with the INET field on all three message types.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * ISLD_BOOKTranslator class is a translator plugin.
 * It extends ISLDTranslator class
 *
 */
public class ISLD_BOOKTranslator extends ISLDTranslator {
	/**
	 * Protected and not final, so a subclass can change the broker value that all three methods
	 * write.
	 */
	protected String INET="INET";
	
    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// The parent's return value is ignored because the parent changes and returns this same
    	// ord. ExecBroker is written after the call, so this value wins.
    	super.setOrderSpecificData(ord);
    	// All Book orders are routed to INET 
    	ord.ExecBroker = INET;
        return ord;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	super.setOrderReplaceSpecificData(ord);
    	// All Book orders are routed to INET 
    	ord.ExecBroker = INET;
        return ord;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	// Cancels skip the parent, which would return them unchanged, and only receive the broker
    	// value.
    	ord.ExecBroker = INET;
        return ord;
    }

}
