/*
 * For new, replace and cancel messages alike, takes the object returned by copy(), puts its Symbol
 * into SecurityID, sets SecurityType to "FUT" and IDSource to "5", and returns it. No security
 * lookup is made, so any symbol passes through.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Description: 
 * - Put the Symbol into the SecurityID field and mark the security type as a future
 * 
 *
 */

public class PlatinumUBSSymSfx extends AbstractTranslator {

    private final String className = this.getClass().getName();


    
    public PlatinumUBSSymSfx() {
        
        Log.notice(className , "PlatinumBarclaysSymSfx()",
                 getVersion() + " 02/05/2007");
        
    }
	public TicketMessage setOrderSpecificData(ZOrder order) {

	    ZOrder ord = (ZOrder)order.copy();
	    // Only Symbol is used; SymbolSfx is neither appended nor cleared.
	    ord.SecurityID = ord.Symbol;
        ord.SecurityType = "FUT";
	    ord.IDSource = "5";
	    return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
	    OrderReplace ord = (OrderReplace)order.copy();
	    ord.SecurityID = ord.Symbol;
        ord.SecurityType = "FUT";
	    ord.IDSource = "5";
	    return ord;
	}

	/**
	 * Cancels receive the same three fields as new and replace messages.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
	    OrderCancel ord = (OrderCancel)order.copy();
	    ord.SecurityID = ord.Symbol;
        ord.SecurityType = "FUT";
	    ord.IDSource = "5";
	    return ord;
	}

	public String getVersion() {
        return("4.0.1");
    }
}
