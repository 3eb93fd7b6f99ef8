/*
 * Sets IDSource on orders, replaces and cancels after CS_AES_Algo42Translator has translated them.
 * The security is looked up by the symbol on the message the superclass returns. An exchange of
 * "USA" gives IDSource "1", while any other exchange, null included, gives "2". If no security is
 * found, IDSource stays as the superclass set it.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class CSAI_AES_Algo42Translator extends CS_AES_Algo42Translator
{
  public CSAI_AES_Algo42Translator()
  {
    // Logs the version string once, when the translator is built.
    Log.notice(runtimeClassName, "version", getVersion());
  }

  public String getVersion()
  {
    return "1-9-2008 1.1";
  }

  protected SecurityMaster sm = SecurityMaster.getInstance();

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    order = (ZOrder)super.setOrderSpecificData(order);
    // The lookup uses the symbol on the message returned by super, so any symbol change made there
    // decides which security is found.
    Security security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
    if (security!=null)
    {
        String exchange = security.getExchange();
        // The null check comes first, and the match is exact and case-sensitive, so "usa" gets
        // IDSource "2".
        if ( (exchange!=null) && exchange.equals("USA"))
            order.IDSource="1";
        else
            order.IDSource="2";
    }
    return order;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
  {
    ordReplace = (OrderReplace)super.setOrderReplaceSpecificData(ordReplace);
    // Same exchange rule as for new orders, applied to the translated replace.
    Security security = SecurityMaster.getInstance().getSecurity(ordReplace.getSymbolWithSuffix());
    if (security!=null)
    {
        String exchange = security.getExchange();
        if ( (exchange!=null) && exchange.equals("USA"))
            ordReplace.IDSource="1";
        else
            ordReplace.IDSource="2";
    }
    return ordReplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
  {
    ordCancel = (OrderCancel)super.setOrderCancelSpecificData(ordCancel);
    // Same exchange rule as for new orders, applied to the translated cancel.
    Security security = SecurityMaster.getInstance().getSecurity(ordCancel.getSymbolWithSuffix());
    if (security!=null)
    {
        String exchange = security.getExchange();
        if ( (exchange!=null) && exchange.equals("USA"))
            ordCancel.IDSource="1";
        else
            ordCancel.IDSource="2";
    }
    return ordCancel;
  }
}
