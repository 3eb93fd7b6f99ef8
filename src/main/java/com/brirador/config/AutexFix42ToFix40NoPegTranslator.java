/*
 * Runs the FIX 4.2 parent on new and replace orders, then turns zero minimum and display
 * quantities into -1 and a zero PegDifference into NaN. The -1 is the same not-set marker the RBC
 * translator uses. Cancel rejects with status "8" have their status blanked before the parent
 * handles them, and cancels pass through.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AutexFix42ToFix40NoPegTranslator extends AutexFix42Translator {
	
	
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord = (ZOrder)super.setOrderSpecificData(ord);
	
		// These checks run after the parent, so it is the parent's output that gets adjusted; for
		// example, a minimum of 0 becomes -1 and a minimum of 100 is kept. Quant.equals decides
		// what counts as 0.
		if(Quant.equals(ord.getMinQuantity(),0)){ord.setMinQuantity(-1);}		
		if(Quant.equals(ord.getDisplayQuantity(),0)){ord.setDisplayQuantity(-1);}
		if(Quant.equals(ord.PegDifference,0)){ord.PegDifference = Double.NaN;}
		
		return ord;
		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
			
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		
		if(Quant.equals(ord.getMinQuantity(),0)){ord.setMinQuantity(-1);}		
		if(Quant.equals(ord.getDisplayQuantity(),0)){ord.setDisplayQuantity(-1);}
		if(Quant.equals(ord.PegDifference,0)){ord.PegDifference = Double.NaN;}
		
		return ord;			
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		return ord;		
	}
	
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception   {
		// OrdStatus must be non-null here, and any status other than "8" passes through unchanged.
		if(cancelReject.OrdStatus.equals("8")){cancelReject.OrdStatus = "";}
		return super.setCancelRejectSpecificData(cancelReject);
	}

	

}
