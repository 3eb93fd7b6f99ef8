/*
 * Wraps the RBC translation. Each order, replace or cancel first goes through a held
 * AutexDeliverToSubID42Translator, and that result, cast back to its message type, is passed to
 * the superclass. A result of another type would throw ClassCastException before the RBC step
 * runs. Executions are not overridden here and use the superclass handling.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Applies the AutexDeliverToSubID42 translation to orders, replaces and cancels
 * before the translation of the superclass.
 */

public class Autex42RBCTranslator extends RBCTranslator {
	private final String className = this.getClass().getName();
   
    /**
     * One instance per translator, reused for all three message types.
     */
    private AutexDeliverToSubID42Translator autexDeliverToSubID42Translator = new AutexDeliverToSubID42Translator();
    
   
    public Autex42RBCTranslator(){    	
    	Log.notice(className, "child constructor getVersion() ", getVersion());
    }


    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
    {  		
    	// The Autex step must run first, so the RBC step sees its output.
    	ord = (ZOrder)autexDeliverToSubID42Translator.setOrderSpecificData(ord);
    	    		    	    		    	
    	return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
		throws Exception {

    	ord = (OrderReplace)autexDeliverToSubID42Translator.setOrderReplaceSpecificData(ord);
    	
        
    	return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {
    	ord = (OrderCancel)autexDeliverToSubID42Translator.setOrderCancelSpecificData(ord);
    	
    	return super.setOrderCancelSpecificData(ord);	
    }
    
    public String getVersion()
    {
    	return "4.0_2";
    }
}
