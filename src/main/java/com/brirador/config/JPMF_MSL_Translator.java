/*
 * Both overrides follow one pattern: copy() the incoming message, test Currency against "JPY" with
 * a null guard and a case-sensitive match, blank ExecInst on that copy, then hand the copy, not
 * the argument, to the parent translation.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Clears ExecInst on JPY orders and replaces before the RIC/SMF translation.
 */

public class JPMF_MSL_Translator extends Fix42_RIC_SMFTranslator {
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The ExecInst edit targets the copy() result, so the argument passed in is not the object
        // changed here.
        ZOrder order = (ZOrder) ord.copy();
        String currency = order.Currency;
        if (currency != null && currency.equals("JPY")){
            order.ExecInst = "";
        }
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        OrderReplace order = (OrderReplace) ord.copy();
        String currency = order.Currency;
        if (currency != null && currency.equals("JPY")){
            order.ExecInst = "";
        }
        return super.setOrderReplaceSpecificData(order);
    }
}
