/*
 * Writes a fixed account value onto new orders, replaces and cancels after the parent TransactTime
 * translator has filled them in. Each method lets the parent run first and then overwrites
 * Account, so the fixed value replaces anything the parent set.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_Global_STAT_ACCOUNT_Translator extends Numeric_Global_TransactTimeTranslator {

    /**
     * Account value written on every outbound order, replace and cancel.
     */
    private static final String accountValue =  "STAT";
    
    public Numeric_Global_STAT_ACCOUNT_Translator(){
        super();
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        ord.Account = accountValue;

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.Account = accountValue;
            
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        ord.Account = accountValue;
            
        return ord;
    }

}
