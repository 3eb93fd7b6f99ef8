/*
 * Each of the three methods writes Text on the message it was given, hands that same message to
 * LehmanEuroTranslator, and returns whatever the parent returns.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * LehmanEuroTranslator derived class that marks every outbound message
 * with the Text value PROGRAMS.
 */
public class UBSListTranslator extends LehmanEuroTranslator
{
	private static final String TEXT_VAL	= "PROGRAMS";  
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		
		// Text is set before the parent call, so the parent works on a message that already
		// carries this value.
		ord.Text = TEXT_VAL;
		
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		ord.Text = TEXT_VAL;
		
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
		ord.Text = TEXT_VAL;
			
		return super.setOrderCancelSpecificData(ord);
	}
}
