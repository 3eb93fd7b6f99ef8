/*
 * Builds on the FIX 4.2 translator. Short-sell orders and replaces are marked with LocateReqd "N",
 * and eleven user-defined tags are carried from the original order onto each replace. Cancels pass
 * through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class LA_ITGNET_BXS_Translator extends Fix42Translator {
	private static final String LOCATEREQD_VAL = "N";
	private String className = this.getClass().getName();
	// user defined tags copied from the original order onto a replace
	private static int[] TAGS = {7505,7504,7560,11142,10631,10670,11036,11037,11063,10652,10671};
	
	public LA_ITGNET_BXS_Translator() {
		Log.notice(className, "getVersion() ", getVersion());
	}
	
	public String getVersion() {
		return "1.0_01-31-2009";
	}	
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder) super.setOrderSpecificData(ord);    	
		// Sides 5 and 6 are the FIX short-sell sides; other sides keep the LocateReqd set by the
		// parent.
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = LOCATEREQD_VAL;
		}    	    	
    	return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = LOCATEREQD_VAL;
		}    	 
		// The original order is fetched from the ticket store by the replace's ticket ID, and each
		// listed tag on the replace is overwritten with its value, empty or not.
		ZOrder zorder = ZConnection.getTicketStore().get(ord.getTicketID()).getOrder();
		for (int i=0;i< TAGS.length; i++ ) {
			ord.setUserDefinedField(TAGS[i],zorder.getUserDefinedField(TAGS[i]));		
		}
    	return ord;
    }
    

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		
		return ord;
	}
        
}
