package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Routes orders to CLBK via DeliverToCompID.
 */

public class LavaClbkTranslator extends AbstractTranslator {


	/** default constructor */
    public LavaClbkTranslator(){
    	
	}

    /**
     * Set DeliverToCompID to CLBK
     *
     * @param ord
     * @return ord
     * @throws Exception
     */

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // New orders and replaces get ExecInst Q; cancels get only the routing ID.
        ord.setDeliverToCompID("CLBK");
		/** set ExecInst to Q */
		ord.ExecInst = "Q";

        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setDeliverToCompID("CLBK");
		
		/** set ExecInst to Q */
		ord.ExecInst = "Q";
		return ord;
	}

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Every message type carries the same DeliverToCompID, CLBK.
		ord.setDeliverToCompID("CLBK");
		return ord;
	}
	
}
