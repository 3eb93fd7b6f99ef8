/*
 * Copies SendingTime into TransactTime on every outbound new order, replace and cancel. Replaces
 * also carry listed values over from the order stored under the replace's TicketID. No parent
 * translator method is called, so these edits are all this class applies.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class ITGSmartServersTranslator extends AbstractTranslator {

    /**
     * User-defined tag numbers copied from the stored original order onto replaces; adding a
     * number here carries that tag too.
     */
    private int[] udfTags = new int[] {6005};
    
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

    	ord.TransactTime = ord.SendingTime;

    	return ord;      
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

    	ord.TransactTime = ord.SendingTime;

    	getTagsFromOrigOrder(ord);

    	return ord;
    }


    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

    	ord.TransactTime = ord.SendingTime;
    	return ord;
    }


    /**
     * Each listed user-defined field, and ExpireTime, is copied only when the original holds a
     * non-empty value; otherwise the replace keeps its own. A missing ticket logs an error and
     * leaves the replace as it is.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord) {

    	
    	String tmp = null;
    	Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    	if (t != null) {
    		ZOrder orig = (ZOrder)t.getOrder();
    		
    		if (orig != null) {
    			
    			for (int i=0; i < udfTags.length; i++) {
    				
    				tmp = orig.getUserDefinedField(udfTags[i]);
    				
    				if (tmp != null && tmp.length()>0) {
    					ord.setUserDefinedField(udfTags[i], tmp);
    				}
    			}
    			  
        		tmp = orig.ExpireTime;
    			if(tmp !=null && tmp.length() >0){
    				ord.ExpireTime=tmp;
    			}
    		}
    	} else {
    		Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
    	}
    }

    private static final String className = "ITGSmartServersTranslator";
}
