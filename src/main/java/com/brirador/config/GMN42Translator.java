/*
 * Before passing each message to the parent FIX 4.2 handler, fills IDSource from the security's
 * industry field and copies the symbol into SecurityID. The security is looked up in the
 * SecurityMaster singleton by symbol with suffix. Orders and replaces also take the security's
 * currency, and cancels do not. A symbol missing from the master leaves IDSource and Currency
 * unchanged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class GMN42Translator extends Fix42Translator {
    /**
     * Taken once per translator instance from the singleton; all three handlers share it.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * add ID source and currency from the security master
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
        	// The value of the security's industry field is sent as IDSource, cast to String.
        	ord.IDSource=(String)sec.getIndustry();
        	ord.Currency=(String)sec.getCurrency();
        }
        // copy symbol to SecurityID tag
        ord.SecurityID = ord.getSymbol();
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
        	ord.IDSource=(String)sec.getIndustry();
        	ord.Currency=(String)sec.getCurrency();
        }
        // copy symbol to SecurityID tag
        ord.SecurityID = ord.getSymbol();
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // Cancels take only IDSource from the master and leave Currency untouched.
        if (sec != null) ord.IDSource=(String)sec.getIndustry();
        // copy symbol to SecurityID tag
        ord.SecurityID = ord.getSymbol();
        
        return super.setOrderCancelSpecificData(ord);        
    }
}
