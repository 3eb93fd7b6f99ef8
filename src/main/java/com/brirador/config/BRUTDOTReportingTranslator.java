/*
 * Works on a copy of each new order or replace and sets user-defined field 7999 to an empty
 * string. It then hands the copy to BRUTDOTTranslator, which adds tags 9303 and 9307, so the
 * caller's message is not the object modified.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BRUTDOTReportingTranslator extends BRUTDOTTranslator
{
    private final static int UDF_TAG = 7999;
    
    public BRUTDOTReportingTranslator()
    {
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord = (ZOrder)ord.copy();
        ord.setUserDefinedField(UDF_TAG, "");
        return super.setOrderSpecificData(ord);            
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)ord.copy();
        ord.setUserDefinedField(UDF_TAG, "");
        return super.setOrderReplaceSpecificData(ord);        
    }
    
}
