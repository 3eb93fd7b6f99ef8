/*
 * Sets ARCA-style fields without the ARCATranslator parent. Each new order and replace gets
 * TimeInForce "6" and an expiry at 23:59:59 of the current local day. A zero display quantity
 * becomes -1, sides 5 and 6 get LocateReqd "N", and Rule80A becomes "A". Peg orders take ExecInst
 * from side and PegSelectionIndex, and every other order type gets ExecInst "6". Cancels only have
 * their cancel type emptied.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ARCA_TH_Translator extends AbstractTranslator
{
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
  {
    ordReplace.TimeInForce = "6";
    ordReplace.ExpireTime = getExpireTime();
    if (Quant.equals(ordReplace.getDisplayQuantity(), 0.0))
      ordReplace.setDisplayQuantity(-1);

    if (ordReplace.Side.equals("5") || ordReplace.Side.equals("6"))
      ordReplace.LocateReqd = "N";
    ordReplace.Rule80A = "A";
    // Only indexes 0 and 1 are mapped, swapped between the two side groups, and index 2 or any
    // other value leaves ExecInst unchanged. The two side groups don't overlap, so at most one
    // inner block runs.
    if (ordReplace.OrdType.equals("P"))
    {
      if (ordReplace.Side.equals("1") || ordReplace.Side.equals("3"))
      {
        if (ordReplace.PegSelectionIndex == 1) ordReplace.ExecInst = "P";
        if (ordReplace.PegSelectionIndex == 0) ordReplace.ExecInst = "R";
      }
      if (ordReplace.Side.equals("2") || 
          ordReplace.Side.equals("4") || 
          ordReplace.Side.equals("5") || 
          ordReplace.Side.equals("6"))
      {
        if (ordReplace.PegSelectionIndex == 0) ordReplace.ExecInst = "P";
        if (ordReplace.PegSelectionIndex == 1) ordReplace.ExecInst = "R";
      }
    }
    else
    {
      ordReplace.ExecInst="6";
    }
    return ordReplace;  
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
  {
    ordCancel.setCxlType("");
    return ordCancel;  
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
    order.TimeInForce = "6";
    order.ExpireTime = getExpireTime();

    if (Quant.equals(order.getDisplayQuantity(), 0.0))
      order.setDisplayQuantity(-1);

    if (order.Side.equals("5") || order.Side.equals("6"))
      order.LocateReqd = "N";

    order.Rule80A = "A";

    if (order.OrdType.equals("P"))
    {
      if (order.Side.equals("1") || order.Side.equals("3"))
      {
        if (order.PegSelectionIndex == 1) order.ExecInst = "P";
        if (order.PegSelectionIndex == 0) order.ExecInst = "R";
      }

      if (order.Side.equals("2") || 
          order.Side.equals("4") || 
          order.Side.equals("5") || 
          order.Side.equals("6"))
      {
        if (order.PegSelectionIndex == 0) order.ExecInst = "P";
        if (order.PegSelectionIndex == 1) order.ExecInst = "R";
      }
    }
    else
    {
      order.ExecInst="6";
    }
    return order;
  }

  private String getExpireTime()
  {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, 23);
    cal.set(Calendar.MINUTE, 59);
    cal.set(Calendar.SECOND, 59);

    // Only yyyy, MM and dd are pattern letters here, and the digits and colons print as literal
    // text. So the time part is always 23:59:59, and the date comes from the JVM's default zone
    // because no zone is set on this formatter.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-23:59:59");
    return dateFormat.format(cal.getTime());
  }

  public static void main(String[] args)
  {
    new ARCA_TH_Translator();
  }

}
