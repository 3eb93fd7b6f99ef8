/*
 * Puts ExecBroker SKNY and ClientID STFL on each new order, replace and cancel, then applies the
 * ISLD mapping to orders and replaces.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class StifelSKNYTranslator extends ISLDTranslator {

    final String execBroker = "SKNY";
    final String clientID = "STFL";
	

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
	  ord.ExecBroker = execBroker;
	  ord.ClientID = clientID;
	  return super.setOrderSpecificData(ord);
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
	  ord.ExecBroker = execBroker;
	  ord.ClientID = clientID;
	  return super.setOrderReplaceSpecificData(ord);
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
  {
	  ord.ExecBroker = execBroker;
	  ord.ClientID = clientID;
	  // No inherited cancel mapping runs here; the cancel goes back with only broker and client
	  // fields set.
	  return ord;
  }
}
