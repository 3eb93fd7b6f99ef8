/*
 * Gives orders of OrdType "2" with a zero price a price of 0.001 and leaves all other orders
 * unchanged.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class Inbound_Clarium_Translator extends AbstractTranslator
{

  public Inbound_Clarium_Translator()
  {
    Log.notice(runtimeClassName, "version", this.getVersion());
  }

  public String getVersion()
  {
    return "1.0";
  }

  public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
  {
    // Only an exact 0 is replaced; any other price, including a negative one, is kept.
    if (ord.OrdType.equals("2") && ord.Price == 0)
      ord.Price = 0.001;

    return ord;
  }
}
