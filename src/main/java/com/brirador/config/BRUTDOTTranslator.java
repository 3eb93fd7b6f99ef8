/*
 * Stamps user-defined fields 9303 with "X" and 9307 with "ADOT" on new orders and replaces. The
 * message passed in is changed in place and returned; cancels and executions are left to the base
 * class.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BRUTDOTTranslator extends AbstractTranslator
{
    private final String VAL_9303 = "X"; 
    private final String VAL_9307 = "ADOT";
    
    public BRUTDOTTranslator()
    {
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception
    {
        ord.setUserDefinedField(9303,VAL_9303);    
        ord.setUserDefinedField(9307,VAL_9307);
        return ord;
    }

    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    { 
        ord.setUserDefinedField(9303,VAL_9303);
        ord.setUserDefinedField(9307,VAL_9307);
        return ord;
    }    
    
}
