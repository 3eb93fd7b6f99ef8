/*
 * Fills IDSource, and for orders and replaces also Currency, from the SecurityMaster entry for the
 * symbol with suffix, and sets SecurityID to the symbol. The message is edited in place and
 * returned without any further handler.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class GMNCapitalTranslatorUS extends AbstractTranslator {
    /**
     * Taken once per translator instance and shared by the three handlers.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * add ID source and currency from the security master
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
        	ord.IDSource=(String)sec.getIndustry();
        	ord.Currency=(String)sec.getCurrency();
        }
        // copy symbol to SecurityID tag
        ord.SecurityID = ord.getSymbol();
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
        	ord.IDSource=(String)sec.getIndustry();
        	ord.Currency=(String)sec.getCurrency();
        }
        // copy symbol to SecurityID tag
        ord.SecurityID = ord.getSymbol();
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // Only IDSource is taken for cancels.
        if (sec != null) ord.IDSource=(String)sec.getIndustry();
        // copy symbol to SecurityID tag
        ord.SecurityID = ord.getSymbol();
        return ord;        
    }
}
