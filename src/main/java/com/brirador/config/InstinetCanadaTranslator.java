/*
 * Prepares orders, replaces and cancels for a Canadian FIX 4.2 destination, calling the parent
 * last in each method. Short sales (Side 5) get LocateReqd N and MinQuantity -1, and non-positive
 * PegDifference becomes NaN. DisplayQuantity becomes -1 when either size is non-positive. Replaces
 * copy TargetSubID and a range of user-defined tags from the original order in the ZConnection
 * ticket store. All three message types fold SymbolSfx into Symbol with a dot and clear the
 * suffix.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * 
 * Translator for Instinet Canada.
 *
 */

public class InstinetCanadaTranslator extends Fix42Translator {
	/**
	 * Inclusive tag range copied from the original order onto replaces, 269 tags in all.
	 */
	private final static int UDFLOWEST = 9242;
	private final static int UDFHIGHEST = 9510;
	
	
	/**
	*    Public constructor
	*/   
	
	public InstinetCanadaTranslator() {
		Log.notice(this.getClass().getName(), "constructor", getVersion());
	}
	
	/**
	 * short sales: no locate required, no min quantity
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		
		if (ordReplace.Side.equals("5")) {
			ordReplace.LocateReqd = "N";
			ordReplace.setMinQuantity(-1.0);		
		}
			    	
		//non-positive sizes are reset to -1
		if (Quant.lessEquals(ordReplace.getMinQuantity(), 0.0)){
			ordReplace.setMinQuantity(-1.0);
		}
		
		if (Quant.lessEquals(ordReplace.PegDifference, 0.0)){
			ordReplace.PegDifference = Double.NaN;
		}
		
		// MinQuantity was already reset to -1 if non-positive, so any such order also loses its
		// display size. Example: min 0, display 500 gives min -1, display -1.
		if (Quant.lessEquals(ordReplace.getMinQuantity(), 0.0) || Quant.lessEquals(ordReplace.getDisplayQuantity(),0.0)) {
			ordReplace.setDisplayQuantity(-1.0);
		}
			

		// Runs before the symbol rewrite; it reads only TargetSubID and user-defined tags, not the
		// symbol.
		getTagsFromOrigOrder(ordReplace);
		
		//set Symbol as ZOZO.TSE
		ordReplace.Symbol = ordReplace.Symbol + "." + ordReplace.SymbolSfx;
		ordReplace.SymbolSfx = "";
		
		return(super.setOrderReplaceSpecificData(ordReplace));
	}
	
	/**
	 * short sales: no locate required, no min quantity
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		if (order.Side.equals("5")) {
			order.LocateReqd = "N";
			order.setMinQuantity(-1.0);		
		}
			    	
		//non-positive sizes are reset to -1
		if (Quant.lessEquals(order.getMinQuantity(), 0.0)){
			order.setMinQuantity(-1.0);
		}
		
		if (Quant.lessEquals(order.PegDifference, 0.0)){
			order.PegDifference = Double.NaN;
		}
		
		if (Quant.lessEquals(order.getMinQuantity(), 0.0) || Quant.lessEquals(order.getDisplayQuantity(),0.0)) {
			order.setDisplayQuantity(-1.0);
		}
		
		//set Symbol as ZOZO.TSE
		order.Symbol = order.Symbol + "." + order.SymbolSfx;
		order.SymbolSfx = "";	
		
		return(super.setOrderSpecificData(order));
	}
	
	/**
	 * short sales: LocateReqd (114) = N, MinQty (110) = -1
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
			// Cancels get the short-sale values as raw tags 114 and 110 rather than through
			// fields.
			if (order.Side.equals("5")) {
				order.setUserDefinedField(114, "N");
				order.setUserDefinedField(110, "-1");
			}
		    //set Symbol as ZOZO.TSE
		    order.Symbol = order.Symbol + "." + order.SymbolSfx;
		    order.SymbolSfx = "";
		    
			return(super.setOrderCancelSpecificData(order));

	}
	
	public String getVersion() {
		return "4.0_3";
	}

  	protected void getTagsFromOrigOrder(OrderReplace ord){
  		String tmp = null;
		// With no stored ticket or original order, the replace is left unchanged.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
			if(t!=null){
				ZOrder orig = t.getOrder();
				if (orig!=null){
					// get UDFs	
					// set TargetSubID
					ord.TargetSubID = orig.TargetSubID;
					for (int i = UDFLOWEST; i<=UDFHIGHEST; i++  ) {
						tmp = orig.getUserDefinedField(i);
						// Null or empty values are skipped, so they never overwrite an existing
						// tag.
						if(tmp!=null && tmp.length()>0) {
							ord.setUserDefinedField(i, tmp);
						}
					}
				}
			}
	}
	  	
        	
}
