package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 *  Puts the basket's SIMU UDF value on the outbound FIX order as tag 8000.
 */
public class TIAACREF_BustTranslator extends Fix42Translator
{

  private static final String SIMU_UDF = "SIMU";
  
  
	/**
	 *  Create Outbound order and set UDF
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
	  // GET UDF value and set on outbound order
	  Ticket ticket = ZConnection.getTicketStore().get(order.TicketID);
 	  // Only basket tickets get tag 8000. Its value is the SIMU UDF of the basket entry matching
 	  // the order's symbol and suffix, set before the parent translator runs.
 	  Basket basket = ticket == null ? null : ticket.getBasket();
  	  BasketSymbolStatus bss = basket == null ? null : basket.getSymbol(order.getSymbolWithSuffix());
 	  if(bss != null) {
  	  String udfValue = bss.getUDF(SIMU_UDF); 
  	  Log.notice(getClass().getName(),"setOrderSpecificData()","Setting UDF value "+udfValue+" on tag 8000");
  	  order.setUserDefinedField(8000, udfValue);
 	  }   
	
	  return super.setOrderSpecificData(order);
	}
	
  /**
   *  Replace Outbound order and set UDF
   */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
	  // GET UDF value and set on outbound order
    Ticket ticket = ZConnection.getTicketStore().get(order.TicketID);
    // Replaces take the value from the basket entry for the replace's own symbol, as new orders
    // do.
    Basket basket = ticket == null ? null : ticket.getBasket();
    BasketSymbolStatus bss = basket == null ? null : basket.getSymbol(order.getSymbolWithSuffix());
    if(bss != null) {
      String udfValue = bss.getUDF(SIMU_UDF);
      Log.notice(getClass().getName(),"setOrderSpecificData()","Setting UDF value "+udfValue+" on tag 8000");
      order.setUserDefinedField(8000, udfValue);
    } 
	  
		return super.setOrderReplaceSpecificData(order);
	}
	
	
}
