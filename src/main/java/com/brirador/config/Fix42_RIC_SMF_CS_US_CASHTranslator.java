/*
 * Sets TargetSubID to "CASH" on orders and replaces whose Currency is "USD" and to an empty string
 * otherwise, then defers to Fix42_RIC_SMF_CASHTranslator; cancels, executions and cancel rejects
 * are inherited unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Fix42_RIC_SMF_CS_US_CASHTranslator extends Fix42_RIC_SMF_CASHTranslator{

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // String.equals is case-sensitive, so "usd" gets an empty TargetSubID.
        if(ord.Currency.equals("USD"))
        {
            ord.TargetSubID = "CASH";    
        }
        else
        {
            ord.TargetSubID = "";
        }
        
        return super.setOrderSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        if(ord.Currency.equals("USD"))
        {
            ord.TargetSubID = "CASH";    
        }
        else
        {
            ord.TargetSubID = "";
        }
             
        return super.setOrderReplaceSpecificData(ord);
        
    }

}
