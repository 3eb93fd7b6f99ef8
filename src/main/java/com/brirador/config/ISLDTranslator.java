package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * ISLDTranslator class is a translator plugin.
 * It extends AbstractTranslator class
 *
 */
public class ISLDTranslator extends AbstractTranslator {
    /**
     * ISLDTranslator_AfterHours and ISLD_BOOKTranslator call these methods first and then add
     * their own fields.
     */
    public ISLDTranslator() {
    }
    
    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// ExecInst is set to N if the order type is non-peg
    	if (ord.OrdType.equals("P")) {
            ord.ExecInst = "P";        	
        } else {
            ord.ExecInst = "N" ;        	
        }
    	// Only Side "5" forces LocateReqd to "N". Other sides keep the value they arrived with.
    	if (ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    	}
        return ord;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // ExecInst is set to N if the order type is non-peg
    	if (ord.OrdType.equals("P")) {
            ord.ExecInst = "P";        	
        } else {
            ord.ExecInst = "N" ;        	
        }
    	if (ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    	}
        return ord;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels pass through unchanged.
        return ord;
    }

}
