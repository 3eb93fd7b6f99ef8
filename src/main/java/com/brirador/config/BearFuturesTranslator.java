/*
 * Marks new orders, replaces and cancels as futures by setting SecurityType to FUT on the message
 * passed in, and returns that same object with no other change.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BearFuturesTranslator extends AbstractTranslator{
	  @Override
	  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	      throws Exception {
	    ord.SecurityType = "FUT";
	    return ord;    
	  }
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
	  ord.SecurityType = "FUT";
	  return ord;
	}  
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	    throws Exception {
	  ord.SecurityType = "FUT";
	  return ord;
	}
}
