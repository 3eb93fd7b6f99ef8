/*
 * Normalises new orders, replaces and cancels before the FIX 4.2 base translator, which each
 * method calls last. Short sales (Side 5) get LocateReqd N and MinQuantity -1. Non-positive
 * MinQuantity and DisplayQuantity become -1, and a non-positive PegDifference becomes NaN.
 * Replaces also inherit TargetSubID and a range of user-defined fields from the original order in
 * the ZConnection ticket store. Cancels carry the short-sale values as user-defined tags 114 and
 * 110.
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
 * Translator for Instinet ALGO
 *
 */

public class InstinetAlgoTranslator extends Fix42Translator {
	/**
	 * Inclusive bounds of the user-defined tags copied onto a replace; 269 tags are scanned.
	 */
	private final static int UDFLOWEST = 9242;
	private final static int UDFHIGHEST = 9510;
	
	
	/**
	*    Public constructor
	*/   
	
	public InstinetAlgoTranslator() {
		Log.notice(this.getClass().getName(), "constructor", getVersion());
	}
	
	/**
	 * short sales: no locate required, no min quantity
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		
		if (ordReplace.Side.equals("5")) {
			ordReplace.LocateReqd = "N";
			// Also caught by the non-positive check below, so short sales always end with
			// MinQuantity -1.
			ordReplace.setMinQuantity(-1.0);		
		}
			    	
		//non-positive sizes are reset to -1
		if (Quant.lessEquals(ordReplace.getMinQuantity(), 0.0)){
			ordReplace.setMinQuantity(-1.0);
		}
		
		if (Quant.lessEquals(ordReplace.PegDifference, 0.0)){
			ordReplace.PegDifference = Double.NaN;
		}
		
		if (Quant.lessEquals(ordReplace.getDisplayQuantity(), 0.0)) {
			ordReplace.setDisplayQuantity(-1.0);
		}
			

		// Runs after the normalisation, so any copied tag in the range overwrites the same tag
		// already on the replace.
		getTagsFromOrigOrder(ordReplace);
	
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
		
		if (Quant.lessEquals(order.getDisplayQuantity(), 0.0)) {
			order.setDisplayQuantity(-1.0);
		}
			
	
		return(super.setOrderSpecificData(order));
	}
	
	/**
	 * short sales: LocateReqd (114) = N, MinQty (110) = -1
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
			// Cancels have no LocateReqd or MinQuantity handling here, so the short-sale values go
			// in as raw tags.
			if (order.Side.equals("5")) {
				order.setUserDefinedField(114, "N");
				order.setUserDefinedField(110, "-1");
			}
			return(super.setOrderCancelSpecificData(order));

	}
	
	public String getVersion() {
		return "4.0_3";
	}

  	protected void getTagsFromOrigOrder(OrderReplace ord){
  		String tmp = null;
		// With no stored ticket or original order, the replace keeps its own TargetSubID and
		// fields.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
			if(t!=null){
				ZOrder orig = t.getOrder();
				if (orig!=null){
					// get UDFs	
					// set TargetSubID
					ord.TargetSubID = orig.TargetSubID;
					for (int i = UDFLOWEST; i<=UDFHIGHEST; i++  ) {
						tmp = orig.getUserDefinedField(i);
						// Null or empty values are skipped, so they never clear a tag the replace
						// already has.
						if(tmp!=null && tmp.length()>0) {
							ord.setUserDefinedField(i, tmp);
						}
					}
				}
			}
	}
	  	
        	
}
