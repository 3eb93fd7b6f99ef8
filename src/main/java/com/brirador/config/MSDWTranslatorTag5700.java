/*
 * Enriches new and replace orders from the SecurityMaster singleton. It looks up the security by
 * symbol with suffix, swaps in its ticker when that ticker is non-empty, and takes the security's
 * currency. For any currency other than "USD" it also sets the CUSIP as SecurityID with IDSource
 * "2". Sides "5" and "6" get "MSCO" in field 5700. Each method works on the object returned by
 * copy() and returns it, while cancels are returned untouched.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MSDWTranslatorTag5700 extends AbstractTranslator {

    private final String className = this.getClass().getName();
    private SecurityMaster sm = SecurityMaster.getInstance();


    public MSDWTranslatorTag5700() {
        Log.notice(className,
                   "MSDWTranslatorTag5700()",
                   getVersion() + " 04/10/2007");
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        Log.notice(className, "setOrderReplaceSpecificData()", "Inside the method");
        ordReplace = (OrderReplace)ordReplace.copy();
        // The lookup key is the incoming symbol with suffix, taken before any ticker substitution.
        Security sec = sm.getSecurity(ordReplace.getSymbolWithSuffix());
        if (sec != null) {
            String ticker = sec.getTickerSymbol();
            if (ticker != null && (ticker.length() > 0)) {
                ordReplace.Symbol = ticker;
            }
            ordReplace.Currency = sec.getCurrency();
            // Currency comes straight from the security record. Example: a security in "JPY" gets
            // its CUSIP in SecurityID and IDSource "2", while one in "USD" leaves both fields as
            // received.
            if(!ordReplace.Currency.equals("USD")){
                ordReplace.SecurityID = sec.getCusip();
                ordReplace.IDSource = "2";
            }
        }else{
            Log.notice(className, "", "Security is null for symbol =" + ordReplace.Symbol);
        }
        
        // Tag 5700 (REG_SHO) is populated only for short orders.
        if( ordReplace.Side.equals("5") ||  ordReplace.Side.equals("6"))
        {
            ordReplace.setUserDefinedField(5700, "MSCO");
        }
        return ordReplace;
    }


    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        Log.notice(className, "setOrderSpecificData()", "Inside the method");
        order = (ZOrder)order.copy();
        // "USD" is only a default: a security found below overwrites it. Replace sets no such
        // default, so a replace with no security found keeps its incoming currency.
        order.Currency = "USD";
        
        // Tag 5700 (REG_SHO) is populated only for short orders.
        if( order.Side.equals("5") ||  order.Side.equals("6"))
        {
            order.setUserDefinedField(5700, "MSCO");
        }
        
        Security sec = sm.getSecurity(order.getSymbolWithSuffix());
        
        if (sec != null) {
            String ticker = sec.getTickerSymbol();
            if (ticker != null && (ticker.length() > 0)) {
                order.Symbol = ticker;
            }
            order.Currency = sec.getCurrency();
            if(!order.Currency.equals("USD")){
                order.SecurityID = sec.getCusip();
                order.IDSource = "2";
            }
        }else{
            Log.notice(className, "", "Security is null for symbol =" + order.Symbol);
        }
        return order;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
        return ordercancel;
    }
    
    /**
     * Logged by the constructor.
     */
    public String getVersion(){
        return "4.0.1";
    }
}
