/*
 * Adjusts orders, replaces and cancels after the parent translator has run. Each gets TransactTime
 * copied from SendingTime. Orders and replaces also get an exchange destination from the symbol
 * suffix and a HandlInst chosen by whether tag 5848 is filled, while cancels get an empty cancel
 * type.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class LA_DBALGO_Translator extends LA_ITGNET_Translator {
	private final static int TargetStrategyParameters = 5848;
	
	public LA_DBALGO_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.0_03-6-2009 ";
	}	
		
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder) super.setOrderSpecificData(ord);	    	
    	ord.TransactTime = ord.SendingTime;
	    	    		
		// Only the suffixes "TO" and "V" (in any case) change ExDestination; any other suffix
		// keeps the value set by the parent translator.
		if(ord.SymbolSfx.equalsIgnoreCase("TO")) {
			ord.ExDestination = "TSES";
		} else	if(ord.SymbolSfx.equalsIgnoreCase("V")) {
			ord.ExDestination = "CDNX";
		}
		// A non-empty tag 5848 yields HandlInst 2, and an empty one yields 1.
		if ( !ord.getUserDefinedField( TargetStrategyParameters ).equalsIgnoreCase("") ) {
			ord.HandlInst = "2";
		} else
			ord.HandlInst = "1";	    		    	

    	return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
    	ord.TransactTime = ord.SendingTime;
	    	    		
		if(ord.SymbolSfx.equalsIgnoreCase("TO")) {
			ord.ExDestination = "TSES";
		} else	if(ord.SymbolSfx.equalsIgnoreCase("V")) {
			ord.ExDestination = "CDNX";
		}
		if (!ord.getUserDefinedField(TargetStrategyParameters).equalsIgnoreCase("")) {
			ord.HandlInst = "2";
		} else
	    	ord.HandlInst = "1";	    		    	

    	return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
    	ord.TransactTime = ord.SendingTime;
	    ord.setCxlType("");
    	return ord;
    }    
    	
}
