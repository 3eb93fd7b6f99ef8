/*
 * Runs orders, replaces and cancels through the GSAT parent translator. Orders and replaces then
 * get LocateReqd "N" on every side, not just short sells, while cancels are returned as the parent
 * left them.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LA_ITGNET_GSALGO_Translator extends GSAT_SMFTranslatorV1 {
	private static final String LOCATEREQD_VAL = "N";
	
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder) super.setOrderSpecificData(ord);    	
    	// Applied after the parent, so it overrides any LocateReqd the parent set.
    	ord.LocateReqd = LOCATEREQD_VAL;

    	return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    	ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
    	ord.LocateReqd = LOCATEREQD_VAL;

    	return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

    	return ord;
    }    
  
}
