/*
 * Keeps a new order's EffectiveTime from being earlier than its SendingTime. Both are parsed with
 * the same pattern, and the later of the two is written back in that pattern. Only new orders are
 * handled here.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ATDTranslator  extends AbstractTranslator {

  private static final String className = "ATDTranslator";
  
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    order.EffectiveTime = setEffectiveTime(order.EffectiveTime, order.SendingTime);
    return order; 
  }

  private String setEffectiveTime(String algoEffectiveTime, String msgSendingTime)
  {
    Date algoDate = null;
    Date msgDate = null;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
    try
    {
      algoDate = formatter.parse(algoEffectiveTime);
    }
    catch(ParseException e)
    {
      Log.error(className,"setEffectiveTime()","error parsing algoEffectiveTime", e); 
    }
    try
    {
      msgDate = formatter.parse(msgSendingTime);
    }
    catch(ParseException e1)
    {
      Log.error(className,"setEffectiveTime()","error parsing msgSendingTime", e1);
    }
    // For example, an effective time of 09:30:00 against a sending time of 09:45:00 on the same
    // day yields the sending time. If the sending time fails to parse, the parsed effective time
    // is kept.
    if(algoDate!=null & msgDate!=null)
    {
      if(algoDate.before(msgDate))
      {
        algoDate = msgDate;
      }
    }
    // keep the unparsable effective time as it was
    if(algoDate == null)
    {
      return algoEffectiveTime;
    }
    String algoDateString = formatter.format(algoDate);
    return(algoDateString);
  }
}
