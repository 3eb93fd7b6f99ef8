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

/**
 * 
 * Translations for the Lab Instinet DMA destination
 *
 */
public class LabInstinetDMATranslator extends AbstractTranslator {

	
	 /**
     * Version that is printed out by the translator log
     */
	 public String getVersion(){
	        String version = "1.0_04-22-2009";
	        return version;
	    }
	
	
	 /** default constructor */
    public  LabInstinetDMATranslator(){
    	Log.notice(runtimeClassName, "version",getVersion() );
    }
    
    /** Caches SMF data */
    protected SecurityMaster sm =SecurityMaster.getInstance();
    
    /**
     * Add specific order data for Instinet DMA if not set
     *
     * @param ord original order
     * @return revised order
     * 
     * @see com.brirador.message.TicketMessage#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // SymbolSfx is kept here; only SecurityID and IDSource change.
        setSecurityID(ord);
        // TransactTime mirrors SendingTime.
        ord.TransactTime = ord.SendingTime;
        // default pegdiff to be Double.NaN if ordtype !=P
        if(!ord.OrdType.equals("P")){
            // NaN marks the peg offset as unset for every order type except P.
            ord.PegDifference = Double.NaN;
        }
        
        // The base translator is not called for new orders, replaces or cancels in this class.
        return ord;
    }

    /**
     * Set mandatory orderReplace fields
     * 
     * @see com.brirador.message.TicketMessage#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        setSecurityID(ord);
        ord.TransactTime = ord.SendingTime;

        // default pegdiff to be Double.NaN if ordtype !=P
        if(!ord.OrdType.equals("P")){
            ord.PegDifference = Double.NaN;
        }
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        setSecurityID(ord);
        ord.TransactTime = ord.SendingTime;
        // CxlType is blanked on every cancel.
        ord.setCxlType("");
        return ord;
    }
    
    /**
     * Get the SEDOL value from cached SMF and set it in the order.
     * 
     * @param ord
     * @return revised order
     */
    private TicketMessage setSecurityID(SymbolMessage ord){
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String sedolValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
        // Without a SEDOL, SecurityID and IDSource stay as received.
        if (sedolValue != null && !sedolValue.equals("")){
            ord.SecurityID = sedolValue;
            ord.IDSource = "2";
        }
        return ord;
    }
}
