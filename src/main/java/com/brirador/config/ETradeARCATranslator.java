/*
 * Builds outgoing new and replace messages for one destination directly over the abstract
 * translator, without the parent steps the other translators run. Each method copies the message
 * first and changes only the copy. It fixes HandlInst, blanks ExecBroker and Rule80A, and sets
 * LocateReqd to "N". From the basket it takes the on-behalf-of sub ID and user field 5700, and
 * from the security master the exchange and a RIC-based SecurityID.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.SecurityMaster;

public class ETradeARCATranslator extends AbstractTranslator {

	/**
	 * Basket store and security master are captured once when each instance is constructed.
	 */
	protected BasketCollection bstore = ZConnection.getBasketStore();
	protected SecurityMaster sm = SecurityMaster.getInstance();

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    
		// All assignments below are made on this copy, not on the message object passed in.
		ZOrder order = (ZOrder) ord.copy();
  
    order.HandlInst = "1";
    order.ExecBroker = "";
		order.Rule80A = "";
		if (bstore.get(order.getBasketID()) != null)
			order.setOnBehalfOfSubID(bstore.get(order.getBasketID()).getCustomerName());
		
		order.LocateReqd = "N";
    if (bstore.get(order.getBasketID()) != null)
      order.setUserDefinedField(5700, bstore.get(order.getBasketID()).getAccountNO());
    
		// Keyed on symbol plus suffix; a null or empty exchange or RIC leaves the copy's existing
		// value in place.
		Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		if(sec != null)
      {
			String exchange = sec.getExchange();
        if(exchange != null && exchange.length() >0)
			order.SecurityExchange = exchange;
        String ric = sec.getRIC();
        if(ric != null && ric.length() >0)
          order.SecurityID=ric;
      }
    // Set even when no security or RIC was found, in which case SecurityID keeps whatever the copy
    // already held.
    order.IDSource="5"; // RIC code
		return order;
	}

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    
    OrderReplace order = (OrderReplace)ord.copy();
    
    order.HandlInst = "1";
    order.ExecBroker = "";
		order.Rule80A = "";
		if (bstore.get(order.getBasketID()) != null)
			order.setOnBehalfOfSubID(bstore.get(order.getBasketID()).getCustomerName());
    
		order.LocateReqd = "N";
    if (bstore.get(order.getBasketID()) != null)
      order.setUserDefinedField(5700, bstore.get(order.getBasketID()).getAccountNO());
    
		Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		if(sec != null)
      {
			String exchange = sec.getExchange();
        if(exchange != null && exchange.length() >0)
          order.SecurityExchange = exchange;
        String ric = sec.getRIC();
        if(ric != null && ric.length() >0)
          order.SecurityID=ric;
      }
    order.IDSource="5"; // RIC code
		return order;
	}

  public String getVersion(){
    return "4.0.2_1";
 }
}
