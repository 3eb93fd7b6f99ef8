package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * ISLDTrinixTranslator class is the translator plugin for Trinix destinations 
 * It extends AbstractTranslator class and adds ClientID tag using the passed account values
 *
 */

public class ISLDTrinixTranslator extends AbstractTranslator {
    /**
     * Maps each Account to the ClientID sent on every message type.
     */
    private TrinixConfigInfo configInfo;

    public ISLDTrinixTranslator() {
        // The singleton is fetched once, when the translator is built.
        configInfo=TrinixConfigInfo.getInstance();
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	// ExecInst is set to N if the order type is non-peg
    	if (ord.OrdType.equals("P")) {
            ord.ExecInst = "P";        	
        } else {
            ord.ExecInst = "N" ;        	
        }
    	// Only Side "5" forces LocateReqd to "N". Other sides keep their value.
    	if (ord.Side.equals("5")) {
    		ord.LocateReqd = "N";
    	}
        // Orders, replaces and cancels all derive ClientID from Account the same way, so they
        // match for one account.
        ord.ClientID = configInfo.getConfigData(ord.Account);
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
        ord.ClientID = configInfo.getConfigData(ord.Account);
        return ord;
    }

    //------------------------------------------------------------------------------------------------------------------
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels carry the same account-derived ClientID as their order.
        ord.ClientID = configInfo.getConfigData(ord.Account);
        return ord;
    }
}
