package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Translator for Quantia on top of the TAL translator.
 *   
 */
public class QuantiaTALTranslator extends TALTranslator{

	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		// The parent's return value is not used. This method always returns the order that was
		// passed in.
		super.setOrderSpecificData(order);
		
		// FIX Side "5" is sell short and "6" is sell short exempt. Side must not be null.
		if(order.Side.equals("5") || order.Side.equals("6")){
			// short sells carry the short seller in tag 5700
			order.setUserDefinedField(5700,"MSCO");

		}
		
		return order;
	}

}
