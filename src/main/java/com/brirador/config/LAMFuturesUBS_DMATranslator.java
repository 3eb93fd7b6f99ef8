/*
 * Puts the security master symbol back into tag 55 around the futures parent translation, like the
 * desk variant. The symbol, or the incoming Symbol when no security is found, is saved before the
 * parent replaces Symbol with the ticker, and is restored afterwards. Orders and replaces also
 * have HandlInst forced to "1", overriding the "3" the parent sets; cancels get no HandlInst from
 * either class.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class LAMFuturesUBS_DMATranslator extends LAMFuturesTranslator
{
    
  public LAMFuturesUBS_DMATranslator()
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
			
    ord=(ZOrder) super.setOrderSpecificData(ord);
    ord.Symbol=origTag55Value;
    // Must come after the parent call, which would otherwise leave HandlInst at "3".
    ord.HandlInst="1";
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
    ord.HandlInst="1";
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
