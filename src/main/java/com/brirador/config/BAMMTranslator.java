package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * None of these methods call the base class; each returns the same message after its edits.
 */
public class BAMMTranslator extends AbstractTranslator {
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception 
	{
		/*
		 * If the MinQty value is empty just add -1.
		 */
		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
		{
			ord.setMinQuantity(-1.0);
		}
		
		// Commission is forced to -1.0 on replaces only. New orders instead have ProcessCode
		// cleared.
		ord.Commission = -1.0; 
			
		return ord;
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{
		/*
		 * If the MinQty value is empty just add -1.
		 */
		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
		{
			ord.setMinQuantity(-1.0);
		}
		
		ord.ProcessCode = "";
		
		return ord;
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		// Cancels pass through unchanged.
		return ord;
	}
}
