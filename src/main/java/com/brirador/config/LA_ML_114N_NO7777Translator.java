/*
 * Extends the MLALGO translation by setting ExDestination to MRLS on new orders and replaces after
 * the parent has run, which overwrites any value the parent set. Cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class LA_ML_114N_NO7777Translator extends MLALGO_Translator {

	final private static String EX_DEST = "MRLS";
	
	public LA_ML_114N_NO7777Translator() {
		Log.notice(this.getClass().getName(), "LA_ML_114N_NO7777Translator()", getVersion() + " 10/08/2008");
	}

	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord = (ZOrder)super.setOrderSpecificData(ord);
	    ord.ExDestination = EX_DEST;
		
	    return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.ExDestination = EX_DEST;
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	   	
		
		// Cancels keep whatever ExDestination the parent leaves, since EX_DEST is not applied
		// here.
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		return ord;
	}
}
