/*
 * Passes orders through without calling the parent. Rule80A is copied into user field 9147 on new
 * and replace orders, and the wave ID goes into field 66 on new orders but into ListID on replaces
 * and cancels.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BearBNSDPTRTranslator extends AbstractTranslator
{
	public BearBNSDPTRTranslator()
	{
	
	}
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
    {		
    	ord.setUserDefinedField( 9147, ord.Rule80A );
    	ord.ListID = ord.getWaveID();
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
    {		
    	ord.setUserDefinedField( 9147, ord.Rule80A );
    	ord.setUserDefinedField( 66,ord.getWaveID());
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
    {		
        ord.ListID = ord.getWaveID();
        return ord;
    }
}
