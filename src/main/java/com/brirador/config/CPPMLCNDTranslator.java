/*
 * Prepares outgoing new, replace and cancel orders for Fix42Translator by taking exchange and
 * symbol from the security master and blanking SecurityID and IDSource. Each handler looks up the
 * security with the incoming order's symbol, edits only a copy, and passes the copy to the
 * superclass.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CPPMLCNDTranslator extends Fix42Translator 
{
  /**
   * Taken once when the translator is built; every handler reads securities through this
   * reference.
   */
  protected SecurityMaster securityMaster = SecurityMaster.getInstance();
  
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception  
  {
    Log.info("CPPMLCNDTranslator", "setOrderSpecificData", "started");
    
    // The copy carries every change, so the caller's order keeps its fields.
    ZOrder copyOrder = (ZOrder)order.copy();
    ZConnection.getBasketStore().get(order.getBasketID());
    
  	// Looked up by the original order's symbol with suffix; when no security is found, the copy
  	// keeps its incoming Symbol and SecurityExchange.
  	Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
		if (security != null) 
		{
			copyOrder.SecurityExchange = security.getExchange();
			copyOrder.Symbol = security.getSymbol();
		}
  
  	//don't send out SecurityID or IDSource...
  	copyOrder.SecurityID = "";
  	copyOrder.IDSource = "";
  	
  	copyOrder.HandlInst = "1";//Automated execution
	
    return super.setOrderSpecificData(copyOrder);
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
  {
    Log.info("CPPMLCNDTranslator", "setOrderReplaceSpecificData", "started");
    OrderReplace copyOrder = (OrderReplace)order.copy();
    ZConnection.getBasketStore().get(order.getBasketID());
  	Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
    if (security != null) 
    {
      copyOrder.SecurityExchange = security.getExchange();
      copyOrder.Symbol = security.getSymbol();
    }
  
  	//don't send out SecurityID or IDSource...
  	copyOrder.SecurityID = "";
  	copyOrder.IDSource = "";
	copyOrder.HandlInst = "1";//Automated execution
	
    return super.setOrderReplaceSpecificData(copyOrder);
  }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
  {
    Log.info("CPPMLCNDTranslator", "setOrderCancelSpecificData", "started");
    OrderCancel copyOrder = (OrderCancel)order.copy();
    ZConnection.getBasketStore().get(order.getBasketID());
  	Security security = securityMaster.getSecurity(order.getSymbolWithSuffix());
    if (security != null) 
    {
      copyOrder.SecurityExchange = security.getExchange();
      copyOrder.Symbol = security.getSymbol();
    }    
    
  	//don't send out SecurityID or IDSource...
  	copyOrder.SecurityID = "";
  	copyOrder.IDSource = "";
    // Unlike the new and replace handlers, a cancel leaves HandlInst as it was on the copy.
    return super.setOrderCancelSpecificData(copyOrder);
  }
}
