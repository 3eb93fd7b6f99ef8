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
 * Translator class for Fix4.2 with SEDOL security IDs
 */
public class ClariumSedol42Translator extends Fix42Translator
{
    /**
     * Constructor for the translator class
     */
    public ClariumSedol42Translator()
    {
        Log.notice(runtimeClassName , "version", getVersion());
    }
    
    /** Returns the version string for this translator. The constructor logs it
     * to indicate the version of the translator that has been loaded.
     * @return returns version string
     */
    public String getVersion()
    {
        return ("1.0_01-26-2009");
    }
    
    protected SecurityMaster sm = SecurityMaster.getInstance();

    /**
     * Set Security specific data in the order replace
     * @param orderReplace is the order replace message
     * @return the replace message
     * @throws Exception if there is an error
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
            throws Exception
    {
        // SEDOL is set on a copy before the parent runs, so anything the parent assigns to
        // SecurityID or IDSource wins.
        orderReplace = (OrderReplace)orderReplace.copy();
        setSecurityID(orderReplace);
        return super.setOrderReplaceSpecificData(orderReplace);
    }

    /**
     * Set Security specific data in the order cancel
     * @param ordCancel is the order cancel message
     * @return the cancel message
     * @throws Exception if there is an error
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
    throws Exception
    {        
        // Same order as replace: copy, set the SEDOL, then let the parent run.
        ordCancel = (OrderCancel)ordCancel.copy();
        setSecurityID(ordCancel);
        return super.setOrderCancelSpecificData(ordCancel);
    }
    
    /**
     * Set Security specific data in the new order
     * @param order is the new order message
     * @return the new order message
     * @throws Exception if there is an error
     */
    public TicketMessage setOrderSpecificData(ZOrder order)
    throws Exception
    {
        // Same order as replace: copy, set the SEDOL, then let the parent run.
        order = (ZOrder)order.copy();
        setSecurityID(order);
        return super.setOrderSpecificData(order);
    }    

    /**
     * Set SEDOL in an incoming order
     * 
     * @param ord the symbol message
     * @return the same message
     */
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        // A null or empty OLY_SEDOL value leaves SecurityID and IDSource unchanged. Otherwise
        // IDSource becomes "2".
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String sedolValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "OLY_SEDOL");
        if(sedolValue != null && !sedolValue.equals("")) {
            ord.SecurityID = sedolValue;
            ord.IDSource = "2";
        }
        return ord;
    }
}
