package com.brirador.config;

import com.brirador.base.Quant;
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
 * LabFinamexTranslator
 */
public class LabFinamexTranslator extends AbstractTranslator {
    
    /** This is the column name in SMF where we store the SEDOL values */
    private final String SEDOL_COLUMN = "SEDOL";
    
    /** Caches SMF data */
    protected SecurityMaster sm =SecurityMaster.getInstance();

    /**
     * Version that is printed out by the translator log
     */
    public String getVersion(){
        String version = "1.1_05-18-2009";
        return version;
    }
    
    /** default constructor */
    public LabFinamexTranslator(){
    	Log.notice(runtimeClassName, "version",getVersion() );
    }

    /**
     * Add specific order data for Finamex if not set
     *
     * @param ord original order
     * @return revised order
     * 
     * @see com.brirador.message.TicketMessage#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Runs before SymbolSfx is cleared on the next line, so the SEDOL lookup uses the symbol
        // together with its suffix.
        setSecurityID(ord);
        // The suffix is cleared for every order, whether or not a SEDOL was found.
        ord.SymbolSfx = "";
        // static filds
        ord.ExDestination = "MX";
        ord.SecurityExchange = "MX";
        ord.Currency = "MXN";
        ord.HandlInst = "1";
        // TransactTime mirrors SendingTime, so both carry the same instant.
        ord.TransactTime = ord.SendingTime;
        // default pegdiff to be Double.NaN if ordtype !=P
        if(!ord.OrdType.equals("P")){
            // NaN marks the peg offset as unset for every order type except P, even if the client
            // sent a value.
            ord.PegDifference = Double.NaN;
        }
        
        // default minQ to be -1.0 if <=0
        if(Quant.lessEquals(ord.getMinQuantity(),0.0)){
            // -1.0 stands for no minimum quantity; both zero and negative values are mapped to it.
            ord.setMinQuantity(-1.0);
        }
        
        // specific fields
        ord.Account = "0100050058";
        
        return ord;
    }

    /**
     * Set mandatory orderReplace fields
     * 
     * @see com.brirador.message.TicketMessage#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // The lookup runs before SymbolSfx is cleared, as in setOrderSpecificData.
        setSecurityID(ord);
        ord.SymbolSfx = "";
        // static fields
        ord.ExDestination = "MX";
        ord.SecurityExchange = "MX";
        ord.Currency = "MXN";
        ord.HandlInst = "1";
        ord.TransactTime = ord.SendingTime;
        
        // default pegdiff to be Double.NaN if ordtype !=P
        if(!ord.OrdType.equals("P")){
            ord.PegDifference = Double.NaN;
        }
        
        // default minQ to be -1.0 if <=0
        if (Quant.lessEquals(ord.getMinQuantity(),0.0)){
            ord.setMinQuantity(-1.0);
        }
        
        // specific fields
        ord.Account = "0100050058";
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        setSecurityID(ord);
        ord.SymbolSfx = "";
        ord.TransactTime = ord.SendingTime;
        // CxlType is blanked on every cancel. Cancels get only the symbol, time and account
        // defaults, not the currency, exchange or peg fields.
        ord.setCxlType("");
        ord.Account = "0100050058";
        return ord;
    }
    
    /**
     * If the cached SMF data holds a SEDOL for the order's symbol, set it in the order
     * as SecurityID with IDSource 2.
     * 
     * @param ord
     * @return revised order
     */
    private TicketMessage setSecurityID(SymbolMessage ord){
        // The Security is fetched for TranslatorUtil. The SEDOL read on the next line only decides
        // whether to set SecurityID.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String sedolValue = sm.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);
        // A missing or empty SEDOL leaves SecurityID and IDSource as received.
        if (sedolValue != null && !sedolValue.equals("")){
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }
        return ord;
    }
}
