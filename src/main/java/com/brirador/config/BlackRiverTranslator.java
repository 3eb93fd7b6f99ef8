package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * <p>Title: BlackRiver Translator</p>
 *
 * <p>Description: Divides order prices by 100, multiplies execution prices by 100,
 * maps the LSE suffix and takes the currency from the basket symbol's UDF1</p>
 */
public class BlackRiverTranslator extends AbstractTranslator {

  //zconnection instance put here to save method calls in overridden methods
  protected ZConnection zcon = ZConnection.getInstance();

  /** Rule80A value sent for any Rule80A tag under an order */
  private static final String RULE80A_VALUE = "A";

  /**
   * Is invoked whenever an OrderReplace is broadcast
   * Gives implementing translators chance to write out tags
   * specific to outgoing replaces.
   * @param ord OrderReplace - original order
   * @return TicketMessage - new modified order
   * @throws Exception
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // Set on the passed-in message before copy(). The cancel path sets only TransactTime.
    ord.TransactTime = ord.SendingTime;
    ord.Rule80A = RULE80A_VALUE;
    // There is no security lookup here, so Symbol goes out as received and only the suffix is
    // mapped.
    ord = (OrderReplace) ord.copy();
    //fix London sfx, if London security
    ord.SymbolSfx = getLondonSfx(ord.SymbolSfx);
    // Currency changes only when UDF1 is non-empty. Otherwise the incoming value stays.
    String tmp = getUDF1FromTicketID(ord.TicketID);
    if (tmp != null && tmp.length() > 0)
      ord.Currency = tmp;
    //prices are divided by 100
    ord.Price = formatPrice(ord.Price, 2);
    return ord;
  }

  /**
   * Is invoked whenever an OrderCancel is broadcast
   * Gives implementing translators chance to write out tags
   * specific to outgoing cancels.
   * @param ord OrderCancel - original order
   * @return TicketMessage - new modified order
   * @throws Exception
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    ord.TransactTime = ord.SendingTime;
    ord = (OrderCancel) ord.copy();
    //fix London sfx
    ord.SymbolSfx = getLondonSfx(ord.SymbolSfx);
    //prices are divided by 100
    ord.Price = formatPrice(ord.Price, 2);
    return ord;
  }

  /**
   * Is invoked whenever an ZOrder is broadcast
   * Gives implementing translators chance to write out tags
   * specific to outgoing ZOrders.
   * @param ord ZOrder - original order
   * @return TicketMessage - new modified order
   * @throws Exception
   */
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    ord.TransactTime = ord.SendingTime;
    ord.Rule80A = RULE80A_VALUE;
    ord = (ZOrder) ord.copy();
    //chomp London sfx if London
    ord.SymbolSfx = getLondonSfx(ord.SymbolSfx);
    String tmp = getUDF1FromTicketID(ord.TicketID);
    if (tmp != null && tmp.length() > 0)
      ord.Currency = tmp;
    //prices are divided by 100
    ord.Price = formatPrice(ord.Price, 2);
    return ord;
  }

  /**
   * Called whenever a broadcastExecution is invoked (ie execution records
   * are broadcast to this destination).
   * Gives implementing translators chance to write out tags
   * specific to ExecutionReports.
   * @param exec Execution
   * @return Execution - new modified ExecutionReport
   * @throws Exception
   */
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    //prices are multiplied by 100
    exec.LastPx = formatPrice(exec.LastPx, -2);
    // Only LastPx changes. TicketID and Symbol are returned as received.
    return exec;
  }

  /**
   * Maps the LSE suffix to L
   * @param sfx - symbol suffix
   * @return the mapped suffix, or sfx unchanged
   */
  private String getLondonSfx(String sfx) {
    String tmp = sfx;
    if (sfx != null && sfx.length() > 0) {
      // Null and empty pass through unchanged. Only "LSE", in any case, becomes "L".
      if (sfx.equalsIgnoreCase("LSE"))
        tmp = "L";
    }
    return tmp;
  }

  /**
   * return the UDF1 value (currency) of the ticket's basket symbol
   * @param id - TicketID
   * @return the String currency, or an empty string
   */
  private String getUDF1FromTicketID(String id) {
    // Stays "" for a null or empty id, an unknown ticket, or a symbol missing from the basket.
    String s = "";
    if (id != null && id.length() > 0) {
      Ticket t = zcon.getTicketStore().get(id);
      Basket b;
      BasketSymbolStatus bss = null;
      if (t != null) {
        // Assumes the ticket's parent is a Wave whose parent is a Basket. Any other parent type
        // throws ClassCastException.
        b = (Basket) ( (Wave) t.getParent()).getParent();
        bss = b.getSymbol(t.getSymbol());
        if (bss != null) {
          s = bss.getUDF("UDF1");
        }
      }
    }
    return s;
  }

  /**
   * Returns the price divided by 10 to the power of offset
   * @param price - price to be formatted
   * @param offset power of ten to divide by
   * @return formatted price
   */
  private double formatPrice(double price, int offset) {
    // Offset 2 turns 1234.0 into 12.34. Offset -2 divides by 0.01, so 12.34 comes back as about
    // 1234.
    return price / Math.pow(10, offset);
  }
}
