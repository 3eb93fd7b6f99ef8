/*
 * Sends futures through LAMFuturesTranslator but puts tag 55 back afterwards. For orders, replaces
 * and cancels it saves the security master symbol, or the incoming Symbol when the security is
 * unknown. It then lets the parent copy the message and substitute the ticker, and writes the
 * saved value back over that ticker. All other parent changes, including HandlInst, stay.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class LAMFuturesUBS_DESKTranslator extends LAMFuturesTranslator
{
  public LAMFuturesUBS_DESKTranslator()
    {
        Log.notice(getClass().getName(), "", getVersion() + " 01/25/2009") ;
    }

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
        String origTag55Value=ord.Symbol;
		//Keep the security master symbol for tag 55.
		Security sec=sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null)
			origTag55Value=sec.getSymbol();
			
		// The parent returns a translated copy, so ord now refers to that copy and the Symbol
		// reset lands on the outgoing message.
		ord=(ZOrder) super.setOrderSpecificData(ord);
		
		ord.Symbol=origTag55Value;
		return (ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
      String origTag55Value=ord.Symbol;
		//Keep the security master symbol for tag 55.
		Security sec=sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null)
			origTag55Value=sec.getSymbol();
			
		ord=(OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.Symbol=origTag55Value;
		return(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
  {
	  String origTag55Value=ord.Symbol;
	  //Keep the security master symbol for tag 55.
	  Security sec=sM.getSecurity(ord.getSymbolWithSuffix());
	  if(sec!=null)
		  origTag55Value=sec.getSymbol();
			
	  ord=(OrderCancel)super.setOrderCancelSpecificData(ord);
	  ord.Symbol=origTag55Value;
	  return(ord);
	}

}
