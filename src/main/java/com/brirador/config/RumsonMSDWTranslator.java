/*
 * Stamps USD on new orders and replaces, adds user field 5700 for sides 5 and 6, and formats every
 * price to two decimals.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;

public class RumsonMSDWTranslator extends AbstractTranslator
{
  private static final String TAG_VAL = "DBAB";

  private int PAIRS_PRICE_DECIMALS = 2;

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
  {
    ord.Currency = "USD";
    // Only sides 5 and 6 get the tag; Side must be non-null, since equals is called on it.
    if (ord.Side.equals("5") || ord.Side.equals("6"))
    {
        ord.setUserDefinedField(5700, TAG_VAL);
    }

    // The rounding applies to every order, whatever its side or basket.
    ord.Price = Fields.format_double(ord.Price, PAIRS_PRICE_DECIMALS);

    return ord;
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
    ord.Currency = "USD";
    if (ord.Side.equals("5") || ord.Side.equals("6"))
    {
        ord.setUserDefinedField(5700, TAG_VAL);
    }

    ord.Price = Fields.format_double(ord.Price, PAIRS_PRICE_DECIMALS);

    return ord;
  }

  private boolean isPairsOrder(String ticketID) 
  {
    // Returns true only when the ticket exists in the shared store and its basket reports
    // algorithm type 2; a missing ticket or basket gives false.
    Ticket ticket = ZConnection.getTicketStore().get(ticketID);
    if (ticket != null)
    {
      Basket basket = ticket.getBasket();
      if (basket != null && basket.getAlgorithmType() == 2) 
        return true;
    }
    return false;
  }
}
