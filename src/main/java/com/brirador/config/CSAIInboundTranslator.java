/*
 * Swaps the symbol on inbound client messages and puts it back on the executions returned for
 * them. For orders, replaces and cancels, the symbol with suffix is saved in UDF 7000 and
 * SecurityID becomes the symbol. These three methods change the message they are given. An
 * execution looks up its inbound ticket by TicketID; if that ticket's order has a non-empty UDF
 * 7000, a copy of the execution gets that symbol back.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class CSAIInboundTranslator extends AbstractTranslator
{
  public CSAIInboundTranslator()
  {
    Log.notice(this.getClass().getName(), "CSAIInboundTranslator", "V4.3 10/08/2008");
  }
  public TicketMessage setOrderSpecificData(ZOrder order)
  {
    Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityID= " + order.SecurityID);
    String securityId = order.SecurityID;
    // The current symbol must be saved before setSymbolWithSuffix overwrites it, or UDF 7000 would
    // hold the SecurityID instead.
    order.setUserDefinedField(7000, order.getSymbolWithSuffix());
    order.setSymbolWithSuffix(securityId);
    return order;
  }


  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
  {
    Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "SecurityID= " + ordReplace.SecurityID);
    String securityId = ordReplace.SecurityID;
    ordReplace.setUserDefinedField(7000, ordReplace.getSymbolWithSuffix());
    ordReplace.setSymbolWithSuffix(securityId);
    return ordReplace;
  }


  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
  {
    Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", "SecurityID= " + ordCancel.SecurityID);
    String securityId = ordCancel.SecurityID;
    ordCancel.setUserDefinedField(7000, ordCancel.getSymbolWithSuffix());
    ordCancel.setSymbolWithSuffix(securityId);
    return ordCancel;
  }




  public TicketMessage setExecutionSpecificData(Execution exec)
  {
    Ticket inboundTicket = Inbox.getInstance().getInboundTicket(exec.TicketID);
    if (inboundTicket != null)
    {
      ZOrder inboundOrder = (ZOrder)inboundTicket.getOrder();
      String tag7000 = inboundOrder.getUserDefinedField(7000);
      Log.debug(this.getClass().getName(), "setExecutionSpecificData()", "Replacing symbol in execution(" + exec.Symbol + ") from inbound order(" + tag7000 + ")");
      // exec is copied only when the symbol actually changes; a null or empty tag returns the
      // original object.
      if ( (tag7000 != null) && (tag7000.length() > 0))
      {
        exec = (Execution)exec.copy();
        exec.setSymbolWithSuffix(tag7000);
      }
    } else
    {
      // When no inbound ticket matches, the execution is returned unchanged.
      Log.debug(this.getClass().getName(), "setExecutionSpecificData()", "Inbound Ticket not found for " + exec.getSymbolWithSuffix());
    }
    return exec;
  }
}
