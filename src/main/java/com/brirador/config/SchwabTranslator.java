/*
 * Sets OnBehalfOfCompID on every order, replace and cancel, and sets ExecInst to "1" on orders and
 * replaces. A minimum quantity that Quant.equals matches to 0.0 is changed to -1.0. All changes
 * are made in place, with no copy.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * File: SchwabTranslator.java
 * <br><br>
 * Translator for Schwab's orders
 */
public class SchwabTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ordReplace ) throws Exception
    {
        ordReplace.setOnBehalfOfCompID("LEGG");
        ordReplace.ExecInst = "1";
        // Only a minimum quantity matching 0.0 is changed, and any other value passes through
        // untouched.
        if( Quant.equals(ordReplace.getMinQuantity(), 0.0) )
           ordReplace.setMinQuantity(-1.0);
        return( ordReplace );
    }

    public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception 
    {         
        order.setOnBehalfOfCompID("LEGG");
        order.ExecInst = "1";
        if( Quant.equals(order.getMinQuantity(), 0.0) )
            order.setMinQuantity(-1.0);
        return order;
    }
    
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
    {
        ord.setOnBehalfOfCompID("LEGG");
        return( ord );
    }
}
