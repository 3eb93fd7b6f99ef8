/*
 * New orders and replaces are adjusted after the superclass has filled them, getting a default
 * minimum quantity of 100; cancels pass through the superclass unchanged.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBCMCS_PATH extends  Fix42Translator{
	
	
	public DBCMCS_PATH() {
	}


	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		
		// Both 0 and -1 count as unset, compared through Quant.equals. So 0.0 or -1.0 becomes
		// 100.0, while a value such as 50.0 is kept.
		if(Quant.equals(ord.getMinQuantity(), 0.0) || Quant.equals(ord.getMinQuantity(), -1.0)){
			ord.setMinQuantity(100.0); //setting the defaultMinQuantity to 100.0 if it is 0 or not set...
		}
		
		return ord;
	}


	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		
		if(Quant.equals(ord.getMinQuantity(), 0.0) || Quant.equals(ord.getMinQuantity(), -1.0)){
			ord.setMinQuantity(100.0); //setting the defaultMinQuantity to 100.0 if it is 0 or not set...
		}
		
		return ord;
	}


	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		return ord;
	}


	
	



}
