/*
 * Sets Currency to "USD" on new and replace orders and, when Side is exactly "5" or "6", writes
 * "MSCO" into field 5700. Unlike the neighbouring translators, TransactTime is never copied from
 * SendingTime here.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWTranslator extends AbstractTranslator {

    public MSDWTranslator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.Currency = "USD";
        
        // Tag 5700 (REG_SHO) is populated only for short orders.
        if( ord.Side.equals("5") ||  ord.Side.equals("6"))
        {
            ord.setUserDefinedField(5700, "MSCO");
        }
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    
        ord.Currency = "USD";
        
        // Tag 5700 (REG_SHO) is populated only for short orders.
        if( ord.Side.equals("5") ||  ord.Side.equals("6"))
        {
            ord.setUserDefinedField(5700, "MSCO");
        }
        return ord;
    }
	
	/**
	 * Cancels pass through with no fields set, so a cancel for a short side gets no 5700 tag from
	 * this class.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

	    return ord;
	}

}
