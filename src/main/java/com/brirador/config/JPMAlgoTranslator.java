/*
 * Blanks a display quantity that Quant.less reports as below zero on new orders and replaces, then
 * hands the message to GenericSecurityIDTranslator.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class JPMAlgoTranslator extends GenericSecurityIDTranslator{
	public String getVersion(){
		return "1.3.4_09-30-2011";
	}
	public JPMAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// Setting NaN rather than zero, e.g. turning -1 into NaN.
		if( Quant.less( ord.getDisplayQuantity(), 0.0) ){
			ord.setDisplayQuantity(Double.NaN);
		}

		return super.setOrderSpecificData(ord);
	}
	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
		if( Quant.less( ord.getDisplayQuantity(), 0.0) ){
			ord.setDisplayQuantity(Double.NaN);
		}

		return super.setOrderReplaceSpecificData(ord);
	}
    
}
