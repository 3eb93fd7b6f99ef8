/*
 * Prepares equity orders, replaces and cancels by setting TransactTime from SendingTime. Replaces
 * and cancels first look up the original order in the ticket store by TicketID and copy the listed
 * user fields onto the outgoing message, and replaces also take its effective and expire times. On
 * orders and replaces, a minimum quantity of zero or below becomes -1, and non-peg orders lose
 * PegDifference.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class ATM_Equities_Translator extends AbstractTranslator   
{

  public ATM_Equities_Translator()
  {
    Log.notice(runtimeClassName, "version", this.getVersion());
  }

  public String getVersion()
  {
    return "1.1";
  }

  // user defined tags copied from the original order onto replaces and cancels
  private int _udfTags[] = {849, 99950, 99964, 99965, 99966, 99970, 99971, 99972, 99973, 99974, 99975, 99979, 99980, 99990, 99993};


  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    order.TransactTime = order.SendingTime;
    if (Quant.lessEquals(order.getMinQuantity(), 0.0))
      order.setMinQuantity(-1);
    if (!order.OrdType.equals("P"))
      order.PegDifference = Double.NaN;

    return order;
  }
  
  protected void getTagsFromOrigOrder(OrderReplace orderReplace)
  {
    String tmp = null;
    // A missing ticket is logged and the copy is skipped, but the message still goes out; a ticket
    // with no order is skipped without a log entry.
    Ticket t = ZConnection.getTicketStore().get(orderReplace.TicketID);
    if (t == null)
    {
      Log.error(this.getClass().getName(), "getTagsFromOrigOrder()" , "orig ticket is null for TicketID " + orderReplace.TicketID);
      return;
    }
    ZOrder orig = t.getOrder();
    if (orig == null)
    {
      return;
    }
    for(int i = 0; i < _udfTags.length; i++)
    {
      tmp = orig.getUserDefinedField(_udfTags[i]);
      // Only non-empty values are copied, and they overwrite any value the replace already holds
      // under the same tag.
      if(tmp != null && tmp.length()>0)
      {
        orderReplace.setUserDefinedField(_udfTags[i], tmp);
      }
    }
    tmp = orig.EffectiveTime;
    if(tmp != null && tmp.length()>0)
    {
      // The original EffectiveTime goes out as user field 168 rather than through a named field.
      orderReplace.setUserDefinedField(168, tmp);
    }
    tmp = orig.ExpireTime;
    if(tmp != null && tmp.length()>0)
    {
      orderReplace.ExpireTime = tmp;
    }
  }


  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception
  {
    getTagsFromOrigOrder(orderReplace);

    orderReplace.TransactTime = orderReplace.SendingTime;
    // A minimum quantity of 0 or below, such as 0 or -100, becomes -1, while positive values pass
    // through.
    if (Quant.lessEquals(orderReplace.getMinQuantity(), 0.0)) {
      orderReplace.setMinQuantity(-1);
    }
    if (!orderReplace.OrdType.equals("P"))
      orderReplace.PegDifference = Double.NaN;
    return orderReplace;
  }

  protected void getTagsFromOrigOrder(OrderCancel ordCancel)
  {
    String tmp = null;
    Ticket t = ZConnection.getTicketStore().get(ordCancel.TicketID);
    if (t == null)
    {
      Log.error(this.getClass().getName(), "getTagsFromOrigOrder()" , "orig ticket is null for TicketID " + ordCancel.TicketID);
      return;
    }
    ZOrder orig = t.getOrder();
    if (orig == null)
    {
      return;
    }
    for(int i = 0; i < _udfTags.length; i++)
    {
      tmp = orig.getUserDefinedField(_udfTags[i]);
      if(tmp != null && tmp.length()>0)
      {
        ordCancel.setUserDefinedField(_udfTags[i], tmp);
      }
    }
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
  {
    // Cancels copy only the user fields, not the effective or expire times.
    getTagsFromOrigOrder(ordCancel);

    ordCancel.TransactTime = ordCancel.SendingTime;
    ordCancel.setCxlType("");
    return ordCancel;
  }

}
