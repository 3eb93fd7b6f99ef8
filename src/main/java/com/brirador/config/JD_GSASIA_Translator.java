/*
 * Prepares tickets for the Asia route by working on a copy of each incoming message, filling
 * security identifiers from the security master and then passing the copy to the base translator.
 * Identifiers are chosen in the order RIC, CUSIP, SEDOL, with the matching FIX IDSource 5, 1 or 2.
 * New and replace tickets also change a non-positive minimum quantity to -1 and a non-positive peg
 * difference to NaN. They also let a value in user-defined field -44 replace the price, and set
 * ExDestination from the exchange or, failing that, the symbol suffix. Cancels get only the
 * identifier step.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class JD_GSASIA_Translator extends JD_BaseTranslator {
    
    private final String CLASS_NAME = "JD_GSASIA_Translator";
    private SecurityMaster sM = SecurityMaster.getInstance();
    private final String SEDOL_COLUMN = "SEDOL";
    
    public JD_GSASIA_Translator() {

        Log.notice(CLASS_NAME, "version", getVersion());
    }

    public String getVersion() {

        return "1.1.2_01-12-2011";
    }
    
    private final static int limitPriceTag = -44;

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // Working on a copy leaves the caller's message unchanged; every later edit and the base
        // call use the copy.
        ord = (ZOrder) ord.copy();
        setSecurityID(ord);
        
        // Quant.lessEquals decides the comparison: zero or negative becomes -1 here, and the same
        // test below turns the peg difference into NaN.
        if(Quant.lessEquals(ord.getMinQuantity(), 0D))
            ord.setMinQuantity(-1D);
        if(Quant.lessEquals(ord.PegDifference, 0D))
            ord.PegDifference = java.lang.Double.NaN;
        // a limit price passed in user-defined field -44 overrides the order price
        String limitPrice = ord.getUserDefinedField(limitPriceTag);
        
        // Example: field -44 holding "12.5" sets the price to 12.5. A non-numeric value makes
        // parseDouble throw NumberFormatException out of this method, and an absent or empty field
        // leaves the price unchanged.
        if( (limitPrice != null ) && limitPrice.length()>0){
            double limitPriceDb = java.lang.Double.parseDouble(limitPrice);
            ord.setPrice(limitPriceDb);
        }
        setExDestination(ord);
        return super.setOrderSpecificData(ord);
    }


    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        ord = (OrderReplace) ord.copy();
        setSecurityID(ord);
        if(Quant.lessEquals(ord.getMinQuantity(), 0D))
            ord.setMinQuantity(-1D);
        if(Quant.lessEquals(ord.PegDifference, 0D))
            ord.PegDifference = Double.NaN;
        // a limit price passed in user-defined field -44 overrides the order price
        String limitPrice = ord.getUserDefinedField(limitPriceTag);
        
        if( (limitPrice != null ) && limitPrice.length()>0){
            double limitPriceDb = java.lang.Double.parseDouble(limitPrice);
            // Assigns Price directly, where the order path calls setPrice.
            ord.Price = limitPriceDb;
        }
        setExDestination(ord);
        return super.setOrderReplaceSpecificData(ord);
    }


    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        ord = (OrderCancel)ord.copy();
        setSecurityID(ord);
        return super.setOrderCancelSpecificData(ord);
    }
    
    /**
     * The first non-empty source wins, so with both RIC and CUSIP present only the RIC is used. If
     * all three are empty or null, SecurityID and IDSource keep the values they had on the copy.
     */
    private TicketMessage setSecurityID(SymbolMessage ord){
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        String ricValue = sec.getRIC();
        String cusipValue = sec.getCusip();
        String sedolValue = sM.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);
        if(ricValue != null && !ricValue.equals("")){
            ord.SecurityID = ricValue;
            ord.IDSource = "5";
        }else if(cusipValue != null && !cusipValue.equals("")){
            ord.SecurityID = cusipValue;
            ord.IDSource = "1";
        }else if(sedolValue != null && !sedolValue.equals("")){
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";
        }
        return ord; 
    }
    /**
     * A non-empty exchange from the security master wins; a null or empty exchange falls back to
     * the symbol suffix, so suffix "HK" would become ExDestination HK.
     */
    private void setExDestination(OrderMessage ord){
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        String exchangeValue = sec.getExchange();
        if(exchangeValue != null && !exchangeValue.equals("")){
            ord.ExDestination = exchangeValue;
        }else
            ord.ExDestination = ord.SymbolSfx;
            
        Log.info(className, "setExDestination", "FIX Tag 100 (ExDestination) has been set to " + ord.ExDestination);
    }


}
