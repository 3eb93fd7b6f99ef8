/*
 * Adjusts outbound messages and then hands each one to the matching Fix42Translator handler. Short
 * sells (Side 5) get LocateReqd N and MinQuantity -1 on orders and replaces, or user-defined tags
 * 114 and 110 on cancels. A MinQuantity of zero or less is also set to -1. Replaces also copy
 * ExpireTime and algo tags 9242–9245, 9248 and 9500 from the order stored under the replace's
 * TicketID, so parameters set only on the original order are sent with each replace.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class TAInstinetAlgoTranslator extends Fix42Translator
{
	public TAInstinetAlgoTranslator()
	{
    }

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{			
		if ( ordReplace.Side.equals("5")) // Sell short
		{
			ordReplace.LocateReqd = "N";
			ordReplace.setMinQuantity(-1);
		}
		// Example: MinQuantity 0 or -5 becomes -1, while 100 is kept; a short sell already set to
		// -1 stays -1.
		if ( Quant.lessEquals(ordReplace.getMinQuantity(),0.0))
			ordReplace.setMinQuantity(-1);
			
		// Copy the algo fields from the original order
		Ticket t = ZConnection.getTicketStore().get(ordReplace.getTicketID());
		// With no stored ticket or order, the replace is passed on without the algo fields or
		// ExpireTime copied.
		if ( t == null )
			return super.setOrderReplaceSpecificData(ordReplace);
		
		ZOrder orgOrder = t.getOrder();
		if ( orgOrder == null )
			return super.setOrderReplaceSpecificData(ordReplace);
			
		String startTime = orgOrder.getUserDefinedField(9242);
		String endTime = orgOrder.ExpireTime;
		String PRO = orgOrder.getUserDefinedField(9243);
		String MPVO = orgOrder.getUserDefinedField(9244);
		String ESO = orgOrder.getUserDefinedField(9245);
		String APO = orgOrder.getUserDefinedField(9248);
        String FLIO = orgOrder.getUserDefinedField(9500);

		ordReplace.setUserDefinedField(9242,startTime);
		// ExpireTime always takes the original order's value here, replacing whatever the replace
		// carried.
		ordReplace.ExpireTime = endTime;
		ordReplace.setUserDefinedField(9243,PRO);
		ordReplace.setUserDefinedField(9244,MPVO);
		ordReplace.setUserDefinedField(9245,ESO);
		ordReplace.setUserDefinedField(9248,APO);
        ordReplace.setUserDefinedField(9500,FLIO);
		return super.setOrderReplaceSpecificData(ordReplace);		
	}

    
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
    	if ( order.Side.equals("5")) // Sell short
    	{
    		order.LocateReqd = "N";
    		order.setMinQuantity(-1);
    	}

    	if ( Quant.lessEquals(order.getMinQuantity(),0.0))
    		order.setMinQuantity(-1);
    	
    	return super.setOrderSpecificData(order);
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
		if ( order.Side.equals("5")) // Sell short
		{
			// Cancels set the short-sell values through user-defined tags rather than the
			// LocateReqd and MinQuantity setters used for orders and replaces.
			order.setUserDefinedField(114,"N");
			order.setUserDefinedField(110,"-1");
		}
    	return super.setOrderCancelSpecificData(order);
    }
    
}
