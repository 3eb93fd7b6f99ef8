/*
 * Extends the CITI translator so new orders, replaces and cancels carry the security's SEDOL as
 * their identifier. Each handler works on copy() of the message and lets the parent translator
 * fill it. It then sets SecurityID and IDSource last, so a SEDOL that is found replaces whatever
 * the parent wrote there.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class ClariumSedol42Translator_CITI extends  CitiAEUSTranslator
{	
    	
    public ClariumSedol42Translator_CITI()	
    { 
    		Log.notice(runtimeClassName, "version", getVersion());
    }
    
    public String getVersion() 
    { 
        return "1.0_02-09-2009"; 
    }
        
    protected SecurityMaster sm = SecurityMaster.getInstance();
    
    public TicketMessage setOrderReplaceSpecificData(
                                                     OrderReplace orderReplace)
    throws Exception {
    	
    	// The parent handler and setSecurityID both act on this copy, not on the message passed
    	// in.
    	orderReplace = (OrderReplace) orderReplace.copy();
    	orderReplace = (OrderReplace) super.setOrderReplaceSpecificData(orderReplace);
        orderReplace   = (OrderReplace) setSecurityID(orderReplace);
        
        return  orderReplace;        
    }

    public TicketMessage setOrderCancelSpecificData(
                                                    OrderCancel ordCancel)
    throws Exception {
        
    	ordCancel = (OrderCancel) ordCancel.copy();
    	ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
        ordCancel   = (OrderCancel) setSecurityID(ordCancel);
        
        return  ordCancel;        
    }

    public TicketMessage setOrderSpecificData(
                                              ZOrder order)
    throws Exception {
    	
        order = (ZOrder) order.copy();
        order = (ZOrder) super.setOrderSpecificData(order);
        order   = (ZOrder) setSecurityID(order);
        
        return  order;        
    }
        
    /**
     * Unlike setSecurityID in ClariumSedol42Translator_AESALGO, this ignores security type and
     * does not trim. Any non-empty OLY_SEDOL value read through TranslatorUtil is used as is with
     * IDSource "2", and a null or empty value leaves the message unchanged.
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
  	    
  	    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
  	    String sedolValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "OLY_SEDOL");
  	    	  			    	    	    
  	    if (sedolValue != null && !sedolValue.equals(""))
  	    {
  	    	ord.SecurityID = sedolValue;
  	    	ord.IDSource = "2";
  	    }
    	return ord;
    }
        
}
