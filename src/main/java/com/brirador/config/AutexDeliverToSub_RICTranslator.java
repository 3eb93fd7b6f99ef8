/*
 * Sets SecurityID to the security master's RIC and IDSource to "5" on new, replace and cancel
 * orders, then defers to the parent DeliverToSubID 4.2 handling. The RIC is copied whenever a
 * security is found, whatever its value. When the symbol is unknown, both fields keep their
 * incoming values.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class AutexDeliverToSub_RICTranslator extends AutexDeliverToSubID42Translator
{
	private final String className = getClass().getName();
	
	
	public AutexDeliverToSub_RICTranslator()
	{
		// The notice runs at construction, and getVersion resolves to the most-derived override.
		Log.notice(className, "child constructor getVersion() ", getVersion());
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	    // The lookup key is the symbol with its suffix, and the singleton is fetched on every call
	    // instead of being held in a field.
	    Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
	    if(security != null)
	    {
	        ord.SecurityID = security.getRIC();
	        ord.IDSource = "5";
	    }
	    return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	    Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
	    if(security != null)
	    {
	        ord.SecurityID = security.getRIC();
	        ord.IDSource = "5";
	    }
	    return super.setOrderReplaceSpecificData(ord);
	}
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
        if(security != null)
        {
            ord.SecurityID = security.getRIC();
            ord.IDSource = "5";
        }
        return super.setOrderCancelSpecificData(ord);
    }
	
	public String getVersion() 
	{
		return "05012008";   
	}

}
