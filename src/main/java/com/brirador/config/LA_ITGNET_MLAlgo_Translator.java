/*
 * Post-processes messages from the ML settlement parent translator. Orders and replaces get
 * LocateReqd "N", TransactTime from SendingTime, an empty ExDestination and, on short sells, an
 * empty tag 5700. Cancels get the same TransactTime and tag 5700 handling plus an empty cancel
 * type.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LA_ITGNET_MLAlgo_Translator extends ML_Settle_114N_NO7777Translator {
	private static final String LOCATEREQD_VAL = "N";
	
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder) super.setOrderSpecificData(ord);    	
    	ord.LocateReqd = LOCATEREQD_VAL;
    	ord.TransactTime = ord.SendingTime;
    	// clear tag 5700 for short sells
    	if (ord.Side.equals("5") || ord.Side.equals("6")) {
	    	ord.setUserDefinedField(5700,"");
    	}
    	// Emptied after the parent call, so any destination the parent chose is dropped.
    	ord.ExDestination = "";
    	return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
    	ord.LocateReqd = LOCATEREQD_VAL;
    	ord.TransactTime = ord.SendingTime;
    	if (ord.Side.equals("5") || ord.Side.equals("6")) {
	    	ord.setUserDefinedField(5700,"");
    	}
    	ord.ExDestination = "";
    	return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
    	ord.TransactTime = ord.SendingTime;
    	ord.setCxlType("");
    	// Sides 5 and 6 are the short-sell sides checked in all three methods.
    	if (ord.Side.equals("5") || ord.Side.equals("6")) {
	    	ord.setUserDefinedField(5700,"");
    	}
    	return ord;
    }    
  
}
