/*
 * Adds the RIC as SecurityID, with IDSource "5", to outbound orders, cancels and replaces whose
 * symbol the security master knows, leaving Symbol and suffix as sent. Every order and replace
 * also gets HandlInst "3". Messages are changed in place and passed to BroadCortTranslator, and
 * executions and cancel rejects are left to that base class.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class Fix42_RIC_SMF_CAZENOVECASHTranslator extends BroadCortTranslator{

    protected SecurityMaster sM = SecurityMaster.getInstance();
    
    private final String className = this.getClass().getName();
    
    public Fix42_RIC_SMF_CAZENOVECASHTranslator() {
        super();
    }

    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        
        // Applied even when the lookup found nothing.
        ord.HandlInst = "3";
        
        return super.setOrderSpecificData(ord);

    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        
        return super.setOrderCancelSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
        }
        
        // Applied to every replace, as with orders.
        ord.HandlInst = "3";
        
        return super.setOrderReplaceSpecificData(ord);
    }

}
