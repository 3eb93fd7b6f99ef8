/*
 * Before each new order, replace or cancel is handed to the base translator, this class looks up
 * the message's suffixed symbol in the security master. If that security is not natural, it asks
 * the security master to refresh it and logs the natural flag afterwards. Lookup or refresh
 * failures are only logged, so translation always continues in the superclass.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class InboundSMFRefreshTranslator
  extends AbstractTranslator
{
  private final String className = getClass().getSimpleName();
  
  public String getVersion()
  {
    return "1.0_06-17-2014_ABOE-9L6JSA";
  }
  
  public TicketMessage setOrderSpecificData(ZOrder ord)
    throws Exception
  {
    refresh(ord.getSymbolWithSuffix());
    return super.setOrderSpecificData(ord);
  }
  
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
    throws Exception
  {
    refresh(ordReplace.getSymbolWithSuffix());
    return super.setOrderReplaceSpecificData(ordReplace);
  }
  
  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
    throws Exception
  {
    refresh(ordCancel.getSymbolWithSuffix());
    return super.setOrderCancelSpecificData(ordCancel);
  }
  
  /**
   * Any Throwable is caught here, including the NullPointerException raised when getSecurity
   * returns null, so none of the three set methods fails because of a refresh.
   */
  private void refresh(String symbolWithSuffix)
  {
    String methodName = "refresh(String)";
    try
    {
      Security sec = SecurityMaster.getInstance().getSecurity(symbolWithSuffix);
      if (!sec.isNatural())
      {
        Log.notice(this.className, methodName, "Symbol = " + symbolWithSuffix + " is identified as artificial security. About to invoke refresh on the symbol.");
        // The refresh is keyed by the bare symbol while both lookups use the suffixed symbol. The
        // security is fetched again so the second log line reports the refreshed natural flag.
        SecurityMaster.getInstance().refresh(sec.getSymbol(), true);
        sec = SecurityMaster.getInstance().getSecurity(symbolWithSuffix);
        Log.notice(this.className, methodName, "Symbol = " + symbolWithSuffix + " has been refreshed. Natural = " + sec.isNatural());
      }
    }
    catch (Throwable e)
    {
      Log.error(this.className, methodName, e);
    }
  }
}
