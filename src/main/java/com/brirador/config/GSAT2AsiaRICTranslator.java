/*
 * Sets ExDestination "6" on new and replace orders after the parent RIC translator has run on the
 * incoming message. When the message then carries a SecurityID, a copy is returned instead, with
 * that identifier as its Symbol and an empty suffix, so the caller's message keeps its own symbol.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class GSAT2AsiaRICTranslator extends GSEUROV2RICTranslator {

	private static final String className = "GSAT2AsiaRICTranslator";
	public GSAT2AsiaRICTranslator() {
		Log.notice(this.getClass().getName(), "GSEUROV2RICTranslator()", "Version 1.0");
	}
	
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	// The parent's return value is not used; the code below reads SecurityID from ord itself,
    	// which must be non-null.
    	super.setOrderReplaceSpecificData(ord);
        if(ord.SecurityID.length() > 0) {
        	ord = (OrderReplace)ord.copy();
        	ord.Symbol = ord.SecurityID;
        	ord.SymbolSfx = "";
        }
   	    ord.ExDestination = "6";
        return ord;
    }

	 //Handle Order translation
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
    	super.setOrderSpecificData(ord);
        if(ord.SecurityID.length() > 0) {
        	ord = (ZOrder)ord.copy();
        	ord.Symbol = ord.SecurityID;
        	ord.SymbolSfx = "";
        }
   	    ord.ExDestination = "6";
        return ord;
 	}
   
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
    	super.setOrderCancelSpecificData(ord);
    	if(ord.SecurityID.length() > 0){
    		ord = (OrderCancel)ord.copy();
    		ord.Symbol = ord.SecurityID;
    		ord.SymbolSfx = "";
    	}
   	    return ord;
	}
	
}
