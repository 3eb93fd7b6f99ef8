/*
 * Each order, replace or cancel first passes through a held CitiAEUSTranslator. Its result, cast
 * back to the same message type, then goes to the superclass sedol translation, whose result is
 * returned. A different returned type would throw ClassCastException. Executions are not
 * overridden here, so they get the superclass handling only.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Applies the CitiAEUS translation to orders, replaces and cancels before the
 * sedol translation of the superclass.
 */

public class Autex129Sedol_CitiAEUS_Translator extends AutexDeliverToSub_SedolTranslator {
	
	private final String className = this.getClass().getName();
     
    /**
     * One instance per translator, held for its lifetime and shared by all three message paths.
     */
    private CitiAEUSTranslator 	citiAEUSTranslator = new CitiAEUSTranslator();

    
    public Autex129Sedol_CitiAEUS_Translator(){
    	Log.notice(className, "child constructor getVersion() ", getVersion());
    }
        
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    	ord = (ZOrder)citiAEUSTranslator.setOrderSpecificData(ord);
    	return super.setOrderSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace)citiAEUSTranslator.setOrderReplaceSpecificData(ord);
        return super.setOrderReplaceSpecificData(ord);
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception	 
    {  
    	ord = (OrderCancel)citiAEUSTranslator.setOrderCancelSpecificData(ord);
    	return super.setOrderCancelSpecificData(ord);
    }

	
	public String getVersion(){
		return "04302008-01";
	}

}
