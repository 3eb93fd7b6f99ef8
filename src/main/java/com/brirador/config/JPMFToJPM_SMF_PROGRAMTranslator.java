/*
 * Puts a fixed "PROG" Text on order, replace and cancel messages and then hands each one to the
 * parent's lookup and symbol rewrite. Executions use the parent's handling unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMFToJPM_SMF_PROGRAMTranslator  extends JPMFToJPMSMFTranslator
{
	static final String TEXT = "PROG";  
	
	  @Override
	  public TicketMessage setOrderSpecificData( ZOrder ord)  throws Exception
	  {
		  ord.Text = TEXT;
		  // Text is set before delegating, so it is already on the message when the parent makes
		  // its copy for the symbol swap.
		  ord = (ZOrder) super.setOrderSpecificData(ord);
		  return ord;
	  }
	  
	  @Override
	  public TicketMessage setOrderReplaceSpecificData( OrderReplace ord) throws Exception
	  {
		  ord.Text = TEXT;
		  ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		  return ord;
	  }
	  
	  @Override
	  public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	  {
		  ord.Text = TEXT;
		  ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		  return ord;
	  }

}
