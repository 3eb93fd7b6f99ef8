/*
 * Runs Citi_Futures_Translator's handling, then forces the account on new orders and replaces to a
 * fixed value; cancels pass through the parent unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GSAM_Citi_Futures_Translator extends Citi_Futures_Translator {
    public GSAM_Citi_Futures_Translator() {
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        // Set after the parent call, so it overrides any account the parent assigned; cancels keep
        // the parent's account.
        ord.Account = "APS964";
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.Account = "APS964";
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        return ord;
    }
}
