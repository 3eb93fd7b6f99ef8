/*
 * Works on a copy of each outgoing new order, replace and cancel: the incoming SenderSubID moves
 * to ClientID, SenderSubID is replaced by a fixed value, SecurityType becomes FUT and TransactTime
 * takes SendingTime. Executions and cancel rejects are changed in place with a fixed TargetSubID.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class RumsonDBankFuturesTranslator extends AbstractTranslator
{
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
  {
    ordReplace = (OrderReplace)ordReplace.copy();
    // ClientID must be read from SenderSubID before the lines below overwrite it; swapping the
    // order would put the fixed value into ClientID.
    ordReplace.ClientID = ordReplace.SenderSubID;
    ordReplace.SecurityType = "FUT";
    ordReplace.TransactTime = ordReplace.SendingTime;
    ordReplace.SenderSubID = "DCN32918";

    return ordReplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
  {
    ordCancel = (OrderCancel)ordCancel.copy();
    ordCancel.ClientID = ordCancel.SenderSubID;
    ordCancel.SecurityType = "FUT";
    ordCancel.TransactTime = ordCancel.SendingTime;
    ordCancel.SenderSubID = "DCN32918";
    return ordCancel;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    order = (ZOrder)order.copy();
    order.ClientID = order.SenderSubID;
    order.SecurityType = "FUT";
    order.TransactTime = order.SendingTime;
    order.SenderSubID = "DCN32918";

    return order;
  }

  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
  {
    // Inbound messages are not copied; the fixed TargetSubID is written onto the object passed in.
    exec.TargetSubID = "user1";
    return exec;
  }

  public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception
  {
    cr.TargetSubID = "user1";
    return cr;
  }
}
