/*
 * Runs the parent translator and then forces Account to MAIN on new orders, replaces and cancels,
 * so this value wins over any account set earlier in the chain.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Numeric_Global_MAIN_ACCOUNT_Translator extends Numeric_Global_TransactTimeTranslator {

    /**
     * Assigned after the parent call in each method, so no earlier step can change it.
     */
    private static final String accountValue = "MAIN" ;

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
        ord = (ZOrder)super.setOrderSpecificData(ord) ;
        ord.Account = accountValue ;
        return ord ;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception{
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord) ;
        ord.Account = accountValue ;
        return ord ;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord) throws Exception{
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord) ;
        ord.Account = accountValue ;
        return ord ;
    }

}
