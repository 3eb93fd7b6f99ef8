package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Adds user-defined field 5700 to short-sell messages, filled from the basket's UDF1 value for the
 * order's symbol.
 */
public class DBRegSHOTranslator extends AbstractTranslator {

	
	//Consts used for msg and db parms
	private static final int REG_SHO_TAG = 5700;
	
	
  
  	/**
   	* this method sets the DB specific data for the OrderReplace
   	* 
   	* @param ord the order replace msg
 	* @return OrderReplace message after decoration
  	*/
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
  		// Sides "5" and "6" are the FIX short-sell sides; any other side leaves field 5700 unset.
  		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))  //set only for SHORT SELL/SHORT SELL X
  			ord.setUserDefinedField(REG_SHO_TAG, getUDF1FromTicketID(ord.TicketID));

  		return ord;
	}
  
  

  	/**
   	*	this method sets the DB specific data for the OrderCancel
   	* 
   	* @param ord The order cancel msg
   	* @return OrderCancel message after decoration
  	*/
  	@Override
  	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.CxlType = "";

  		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))  //set only for SHORT SELL/SHORT SELL X
  			ord.setUserDefinedField(REG_SHO_TAG, getUDF1FromTicketID(ord.TicketID));

  		return ord;
  	}


  
  	/**
   	* this method sets the DB specific data for the new order message
   	* 
   	* @param ord The new order msg
   	* 
   	* @return Message after decoration
  	*/
  	@Override
  	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		//Send Transact as per sendTime
		ord.TransactTime = ord.SendingTime;

	  	if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))  //set only for SHORT SELL/SHORT SELL X
   	  		ord.setUserDefinedField(REG_SHO_TAG, getUDF1FromTicketID(ord.TicketID));


    	return ord;
  	}

	



	// Looks up the UDF1 value of the ticket's symbol in its basket
	private String getUDF1FromTicketID(String id) {
  		// Returns an empty string when the id is null or empty, the ticket is unknown, or the
  		// basket has no entry for the symbol, so field 5700 is then written empty.
  		String s = "";

		if(id != null && id.length() > 0) {
    		Ticket t = null;
    		t = ZConnection.getTicketStore().get(id);

			BasketSymbolStatus bss = null;
			if (t != null) {
    			// Assumes the ticket's parent is a Wave whose parent is a Basket; any other shape
    			// fails the cast.
    			Basket b = (Basket)((Wave)t.getParent()).getParent();
    			bss = b.getSymbol(t.getSymbol());
				if (bss != null)
					s = bss.getUDF("UDF1");
			}

		}
		return s;
	}        
}
