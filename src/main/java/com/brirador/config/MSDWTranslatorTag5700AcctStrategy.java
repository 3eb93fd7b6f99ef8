/*
 * Gives new and replace orders the same security-master and short-side enrichment as
 * MSDWTranslatorTag5700, except that the ticker symbol is never written to the order. It then sets
 * Account to the strategy of the order's basket, taken from the shared basket store. When no
 * basket matches, Account is left as received and a notice is logged. Each method edits the object
 * returned by copy(), and cancels pass through untouched.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MSDWTranslatorTag5700AcctStrategy extends AbstractTranslator {

    private final String className = this.getClass().getName();
    private SecurityMaster sm = SecurityMaster.getInstance();


    public MSDWTranslatorTag5700AcctStrategy() {
        Log.notice(className,
                   "MSDWTranslatorTag5700AcctStrategy()",
                   getVersion() + " 04/10/2007");
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        Log.notice(className, "setOrderReplaceSpecificData()", "Inside the method");
        ordReplace = (OrderReplace)ordReplace.copy();
        // Keyed by the order's own symbol with suffix; Symbol itself is never changed in this
        // class.
        Security sec = sm.getSecurity(ordReplace.getSymbolWithSuffix());
        if (sec != null) {
            // the ticker symbol is looked up but not applied to the order
            sec.getTickerSymbol();
            ordReplace.Currency = sec.getCurrency();
            // Non-USD securities are identified by CUSIP with IDSource "2"; for USD, SecurityID
            // and IDSource stay as received.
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
        
        // The basket step runs last and decides only Account. The basket ID goes to the store
        // as-is, with no null or empty check, unlike setOpenClose in the swap translator.
        BasketCollection bc = ZConnection.getBasketStore();
        String basketID = ordReplace.getBasketID();
        Basket basket = bc.get(basketID);
        if(basket != null){
            // Example: a basket whose strategy is "S1" gives Account "S1", replacing whatever
            // account the order carried.
            ordReplace.Account = basket.getStrategy();
        }else{
            Log.notice(className, "setOrderReplaceSpecificData()", "Account not set since there is no basket");
        }
        return ordReplace;
    }


    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        Log.notice(className, "setOrderSpecificData()", "Inside the method");
        order = (ZOrder)order.copy();
        // A default that only survives when no security is found, because a found security
        // overwrites Currency below.
        order.Currency = "USD";
        
        // Tag 5700 (REG_SHO) is populated only for short orders.
        if( order.Side.equals("5") ||  order.Side.equals("6"))
        {
            order.setUserDefinedField(5700, "MSCO");
        }
        
        Security sec = sm.getSecurity(order.getSymbolWithSuffix());
        if (sec != null) {
            // the ticker symbol is looked up but not applied to the order
            sec.getTickerSymbol();
            order.Currency = sec.getCurrency();
            if(!order.Currency.equals("USD")){
                order.SecurityID = sec.getCusip();
                order.IDSource = "2";
            }
        }else{
            Log.notice(className, "", "Security is null for symbol =" + order.Symbol);
        }
        
        // Same basket-to-Account step as in the replace method, run after the security fields are
        // set.
        BasketCollection bc = ZConnection.getBasketStore();
        String basketID = order.getBasketID();
        Basket basket = bc.get(basketID);
            if(basket != null){
            order.Account = basket.getStrategy();
        }else{
            Log.notice(className, "setOrderSpecificData()", "Account not set since there is no basket");
        }
        return order;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
        return ordercancel;
    }
    
    public String getVersion(){
        return "4.0.1";
    }    
}
