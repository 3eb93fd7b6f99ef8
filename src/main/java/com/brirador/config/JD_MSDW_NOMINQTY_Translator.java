/*
 * Lets JD_BaseTranslator fill new and replace orders first, then checks the resulting minimum
 * quantity: zero becomes -1, and any other value such as 100 is kept.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Sends -1 as the minimum quantity when none is set.
 */
public class JD_MSDW_NOMINQTY_Translator extends JD_BaseTranslator {

    public JD_MSDW_NOMINQTY_Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion() {
        return "1.2_01-29-2009";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder) super.setOrderSpecificData(ord);
        if (Quant.equals(ord.getMinQuantity(), 0.0))
        	ord.setMinQuantity(-1.0);
        return ord;
    }

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		// The check runs after the superclass call, so it sees the minimum quantity the base
		// translator left on the message.
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		if (Quant.equals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);
		return ord;
	}
}
