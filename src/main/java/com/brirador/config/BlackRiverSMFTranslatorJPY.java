package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * <p>Title: </p>
 * <p>Description: BlackRiver SMF Translator (JPY)
 * orders are sent as follows:
 * Security Exchange from ExDest
 * Symbol and suffix taken from the security's RIC
 * Currency from the basket symbol's UDF1, or JPY by default
 * Price divided by 100
 * executions are sent as follows:
 * LastPx multiplied by 100, symbol restored from the original order
 * </p>
 */
public class BlackRiverSMFTranslatorJPY extends AbstractTranslator {

  /** instance of Zconnection */
  protected ZConnection zcon = ZConnection.getInstance();

  /** Rule80A value sent for any rule80A tag under an order */
  private static final String RULE80A_VALUE = "A";
  /**
   * Matched by lastIndexOf as a plain string, not a regex, so "BRK.A.N" splits into "BRK.A" and
   * "N".
   */
  private static final String DELIM = ".";
  /** Class level variable to hold the SecurityMaster
   *  computed once, so the translator can access SecurityMaster methods
   */
  protected SecurityMaster sm = SecurityMaster.getInstance();
  private static final String className = "BlackRiverSMFTranslator";
  /**
   * Sent as Currency on new orders and replaces unless the basket symbol's UDF1 holds a non-empty
   * value.
   */
  protected String BlackRiverSMFTranslatorVersion = "JPY"; //default currency sent by this translator

  /**
   * Is invoked whenever an OrderReplace is broadcast
   * Gives implementing translators chance to write out tags
   * specific to outgoing replaces.
   * @param ord OrderReplace - original order
   * @return TicketMessage - new modified order
   * @throws Exception
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // These four fields are set on the passed-in message before copy(). Cancels set only
    // TransactTime.
    ord.SecurityExchange = ord.ExDestination;
    ord.Currency = BlackRiverSMFTranslatorVersion;
    ord.TransactTime = ord.SendingTime;
    ord.Rule80A = RULE80A_VALUE;

    // From here on ord is the object returned by copy().
    ord = (OrderReplace) ord.copy();
    // Looked up by the incoming symbol with suffix. When no security is found, Symbol and
    // SymbolSfx go out as received and IDSource is not set.
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
      ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
      // IDSource 5 is the FIX code for a RIC, matching the RIC-derived Symbol and SymbolSfx above.
      ord.IDSource = "5";
    }
    //fix London sfx
    ord.SymbolSfx = getLondonSfx(ord.SymbolSfx);
    // An empty or missing UDF1 leaves the default currency set above.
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
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
      ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
      ord.IDSource = "5";
    }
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
    // Set on the passed-in message before copy(). Currency is only the default here and may be
    // replaced from UDF1 below.
    ord.SecurityExchange = ord.ExDestination;
    ord.Currency = BlackRiverSMFTranslatorVersion;
    ord.TransactTime = ord.SendingTime;
    ord.Rule80A = RULE80A_VALUE;

    ord = (ZOrder) ord.copy();
    // With no matching security, Symbol and SymbolSfx are sent as received, but the LSE mapping
    // below still applies.
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
      ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
      ord.IDSource = "5";
    }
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

    //map the incoming ticket id back to the outbound order's ticket id
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    // TicketID now holds the mapped outbound ID. If no ticket is stored under it, the execution
    // goes out with only LastPx and TicketID changed.
    Ticket t = zcon.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      return exec;
    }
    // Assumes the stored order is a ZOrder. Any other type throws ClassCastException.
    ZOrder orig = (ZOrder) t.getOrder();
    if (orig != null) {
      //restore the original symbol with suffix
      exec.Symbol = orig.getSymbolWithSuffix();
      // Symbol now carries the combined value from getSymbolWithSuffix(), so the separate suffix
      // is blanked.
      exec.SymbolSfx = "";
    }
    return exec;
  }

  /**
   * Maps the LSE suffix to L
   * @param sfx - symbol suffix
   * @return the mapped suffix, or sfx unchanged
   */
  private String getLondonSfx(String sfx) {
    String tmp = sfx;
    // Null and empty pass through unchanged. Only "LSE", in any case, becomes "L"; for example
    // "lse" gives "L".
    if (sfx != null && sfx.length() > 0) {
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
    // 1234, with ordinary double rounding.
    return price / Math.pow(10, offset);
  }

  /**
   * Returns the part of the string before the last delimiter
   * @param passedString - value to be split
   * @param delimeter - delimiter
   * @return the prefix, or the trimmed string if there is none
   */
  private String getStringBeforeLastDelimeter(String passedString, String delimeter) {
    // Null input becomes "", so the result is never null.
    String tmp = (passedString == null) ? "" : passedString.trim();
    // delimeter must not be null. An empty delimeter returns the trimmed input.
    if (!delimeter.equals("") && (delimeter.length() != 0)) {
      int index = tmp.lastIndexOf(delimeter);
      // No delimiter (-1) or one at position 0 keeps the whole trimmed string, so ".T" stays ".T",
      // while "7203.T" gives "7203".
      if (index <= 0 || tmp.length() <= 0) {
        Log.info("RbcCanadianTranslator", "getStringBeforeDelimeter", "prefix empty");
        //just use the posted string
      }
      else {
        tmp = tmp.substring(0, index);
      }
    }
    return tmp;
  }

  /**
   * Returns the part of the string after the last delimiter
   * @param passedString - value to be split
   * @param delimeter - delimiter
   * @return the suffix, or a blank string if there is none
   */
  private String getStringAfterLastDelimeter(String passedString, String delimeter) {
    String tmp = (passedString == null) ? "" : passedString.trim();
    if (!delimeter.equals("") && (delimeter.length() != 0)) {
      int index = tmp.lastIndexOf(delimeter);
      // "7203.T" gives "T". No delimiter, a leading one, or null input give "", and a trailing
      // one, as in "ABC.", also gives "".
      if (index <= 0 || tmp.length() <= 0) {
        //just use an empty string
        tmp = "";
      }
      else {
        tmp = tmp.substring(index + 1);
      }
    }
    else {
      tmp = "";
    }
    return tmp;
  }

}
