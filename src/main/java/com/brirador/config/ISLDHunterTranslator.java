/*
 * Sets execution fields on orders and replaces, and stamps the same ExecBroker on every outgoing
 * message, cancels included. Orders and replaces get identical treatment: ExecInst follows whether
 * OrdType is "P", LocateReqd becomes "N" for Side "5", and ExecBroker is set to EXECBROKER_VAL.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * ISLDHunterTranslator class is a translator plugin.
 * It extends AbstractTranslator class
 *
 */
public class ISLDHunterTranslator extends AbstractTranslator {
    private static final String EXECBROKER_VAL = "STGY";

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// OrdType "P" maps to ExecInst "P", and every other order type gets "N".
    	if (ord.OrdType.equals("P")) {
            ord.ExecInst = "P";        	
        } else {
            ord.ExecInst = "N" ;        	
        }
    	// Other sides leave LocateReqd as it was received.
    	if (ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    	}
    	ord.ExecBroker = EXECBROKER_VAL;
        return ord;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	if (ord.OrdType.equals("P")) {
            ord.ExecInst = "P";        	
        } else {
            ord.ExecInst = "N" ;        	
        }
    	if (ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    	}
    	ord.ExecBroker = EXECBROKER_VAL;
        return ord;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	// Cancels get only the broker value, with no ExecInst or LocateReqd changes.
    	ord.ExecBroker = EXECBROKER_VAL;
        return ord;
    }

}
