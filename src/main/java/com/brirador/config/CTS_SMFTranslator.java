/*
 * Adds CUSIP, account and order-type adjustments on top of Fix42Translator's handling of new,
 * replace and cancel messages, then returns what the superclass method returns for the adjusted
 * message. Each method looks up the Security by suffixed symbol and the Basket by basket ID in the
 * shared basket store before delegating.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CTS_SMFTranslator extends Fix42Translator
{

  /**
   * Static, so one reference serves every instance of this translator.
   */
  private static final SecurityMaster sm = SecurityMaster.getInstance();
	
  public CTS_SMFTranslator()
  { 
    Log.notice(this.getClass().getName(),"CTS_SMFTranslator()",getVersion()+" 09/20/2007");
  }
  
  @Override
public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    Security sec = sm.getSecurity(order.getSymbolWithSuffix());
    if (sec != null)
    {
    	String cusip = sec.getCusip();
    	if (cusip != null && cusip.length() > 0)
    	{
    		order.SecurityID = cusip;
    	}
    	// IDSource becomes "1" whenever the security is known, even when its CUSIP is empty and
    	// SecurityID keeps its incoming value.
    	order.IDSource="1"; 
    }
    // A basket found for the order's basket ID overrides Account; with no basket, the incoming
    // Account is kept.
    Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
    if (basket != null)
    {
    	order.Account = basket.getAccountNO();
    }
    // Limit orders are sent as market orders
    if (order.OrdType.equals("2"))
    {
    	// The order-type and price changes go on the object returned by copy(), after SecurityID,
    	// IDSource and Account were already written to the message passed in.
    	order = (ZOrder) order.copy();
    	order.OrdType = "1";
    	order.Price = Double.NaN;
    	
    }
    return super.setOrderSpecificData(order);
  }

  @Override
public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
  {
    Security sec = sm.getSecurity(order.getSymbolWithSuffix());
    if (sec != null)
    {
    	String cusip = sec.getCusip();
    	if (cusip != null && cusip.length() > 0)
    	{
    		order.SecurityID = cusip;
    	}
    	order.IDSource="1"; 
    }
    Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
    if (basket != null)
    {
    	order.Account = basket.getAccountNO();
    }
    // Limit orders are sent as market orders
    if (order.OrdType.equals("2"))
    {
    	order = (OrderReplace) order.copy();
    	order.OrdType = "1";
    	order.Price = Double.NaN;
    	
    }
    return super.setOrderReplaceSpecificData(order);
  }

  @Override
public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
  {
    Security sec = sm.getSecurity(order.getSymbolWithSuffix());
    if (sec != null)
    {
    	String cusip = sec.getCusip();
    	if (cusip != null && cusip.length() > 0)
    	{
    		order.SecurityID = cusip;
    	}
    	order.IDSource="1"; 
    }
    Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
    if (basket != null)
    {
    	order.Account = basket.getAccountNO();
    }
    // Cancels get the CUSIP and account handling but no order-type change before delegation.
    return super.setOrderCancelSpecificData(order);
  }
}
