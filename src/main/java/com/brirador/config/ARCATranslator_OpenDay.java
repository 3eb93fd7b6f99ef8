/*
 * Sends ARCA orders and replaces with the parent's venue fields plus TimeInForce "6" and an expiry
 * at 16:00 local time today, while cancels go straight to the parent. The parent runs first, so
 * these two fields always replace whatever it or the caller had set.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class ARCATranslator_OpenDay extends ARCATranslator 
{

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
    ordReplace = (OrderReplace)super.setOrderReplaceSpecificData(ordReplace);
    ordReplace.ExpireTime = getExpireTime();
    ordReplace.TimeInForce = "6";
    return ordReplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
    return super.setOrderCancelSpecificData(ordCancel);
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order = (ZOrder)super.setOrderSpecificData(order);
    order.ExpireTime = getExpireTime();
    order.TimeInForce = "6";
    return order;
  }
  
  /*******************************************************************************************
   *                             LOCAL TIME STUFF                                            *
   *******************************************************************************************/

  public static final TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("GMT"); 
  /**
   * Shared by every call, with its zone fixed to GMT by the static block below, so expiry times
   * print in GMT whatever the JVM's default zone is.
   */
  private static final SimpleDateFormat FIX_FORMATTER = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
  static { FIX_FORMATTER.setTimeZone(UTC_TIME_ZONE); }

  private String getExpireTime() {
    Calendar cal = Calendar.getInstance();
    // The calendar keeps today's date in the default zone. With a zone five hours behind GMT,
    // 16:00:00 prints as 21:00:00 on the same day. Milliseconds are left as they are, but the
    // pattern doesn't print them.
    cal.set(Calendar.HOUR_OF_DAY, 16);	//4 PM local time, formatted in GMT
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    return FIX_FORMATTER.format(cal.getTime());
  }

}
