/*
 * Rewrites outgoing new orders, replaces and cancels onto the security's RIC, split at its last
 * dot into Symbol and SymbolSfx with IDSource 5. Positive prices are rounded to 2 decimals for
 * listed symbols or to 4 for OTC ones. New orders and replaces also get Rule80A set to A, while
 * cancels get CxlType cleared. Each outgoing method makes its symbol and price changes on the
 * object copy() returns and returns that object. Executions coming back are matched to the
 * original order through TicketIDMapper and the ticket store, and they report its full symbol with
 * an empty suffix.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;

public class Rule80AListedOTCSMFTranslator extends AbstractTranslator {

  private static final String RULE80A_VALUE = "A";

  private static final String DELIM = ".";
  
  /**
   * Security master singleton shared by the three outgoing methods; it is protected, so subclasses
   * see the same instance.
   */
  protected SecurityMaster sm = SecurityMaster.getInstance();

  private static final String className = "Rule80AListedOTCSMFTranslator";

  /**
   * sets CxlType, Symbol, SymbolSfx for the order cancel ticket
   */
  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
      throws Exception {
    // CxlType is cleared on the incoming object before copy(); the symbol and price changes below
    // are made on the object copy() returns.
    ord.CxlType = "";

    ord = (OrderCancel) ord.copy();

    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      // For a RIC of ABC.L, Symbol becomes ABC and SymbolSfx becomes L; a null RIC yields an empty
      // Symbol and an empty SymbolSfx.
      ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
      ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
      ord.IDSource = "5";
    }

    // The listed and OTC checks run on the symbol after the RIC rewrite, and a price of zero or
    // below is left as is; the two checks are independent, so a symbol counted as both gets the
    // 2-decimal and then the 4-decimal formatting.
    if ((ord.Price > 0.0) && SymbolPreferences.isListed(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 2);
    if ((ord.Price > 0.0) && SymbolPreferences.isOTC(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 4);

    return ord;
  }

  /** set the Rule80A field, symbol, symbolSfx */
  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    // Rule80A is set on the incoming order before copy(), then the RIC split and price changes go
    // onto the returned copy.
    ord.Rule80A = RULE80A_VALUE;

    ord = (ZOrder) ord.copy();

    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
      ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
      ord.IDSource = "5";
    }

    if ((ord.Price > 0.0) && SymbolPreferences.isListed(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 2);
    if ((ord.Price > 0.0) && SymbolPreferences.isOTC(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 4);

    return ord;
  }

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
      throws Exception {

    // Replaces follow the same steps as new orders: Rule80A first, then the RIC split and price
    // rounding on the copy.
    ord.Rule80A = RULE80A_VALUE;

    ord = (OrderReplace) ord.copy();

    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.Symbol = getStringBeforeLastDelimeter(sec.getRIC(), DELIM);
      ord.SymbolSfx = getStringAfterLastDelimeter(sec.getRIC(), DELIM);
      ord.IDSource = "5";
    }
    if ((ord.Price > 0.0) && SymbolPreferences.isListed(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 2);
    if ((ord.Price > 0.0) && SymbolPreferences.isOTC(ord.getSymbol()))
      ord.Price = Fields.format_double(ord.Price, 4);

    return ord;
  }

  @Override
  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    // The execution's incoming map key is resolved to the outbound order's ticket ID, which keys
    // the ticket store lookup.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
        exec.getIncomingTicketIdMapKey());
    
    Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    if (t == null) {
      Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
      // With no stored ticket, only TicketID has changed on the returned execution.
      return exec;
    }
    
    ZOrder orig = t.getOrder();
    if (orig != null) {
      // The original order's symbol with suffix goes wholly into Symbol and SymbolSfx is emptied,
      // so the execution carries the full symbol in one field.
      exec.Symbol = orig.getSymbolWithSuffix();
      exec.SymbolSfx = "";
    }

    return exec;
  }

  /**
   * returns the part of the passed String before the last delimeter
   * 
   * @param passedString -
   *          passed String
   * @param delimeter -
   *          delimeter
   * @return String which is prefix
   */
  private String getStringBeforeLastDelimeter(String passedString,
      String delimeter) {
    // Null input is treated as an empty string, and the prefix is cut only when the last dot sits
    // after position 0: ABC.L gives ABC and A.B.C gives A.B, while ABC (no dot) and .L (dot at 0)
    // come back whole with an info log.
    String tmp = passedString == null ? "" : passedString.trim();
    if (delimeter.length() != 0) {
      int index = tmp.lastIndexOf(delimeter);
      if ((index > 0) && (tmp.length() > 0)) {
        tmp = tmp.substring(0, index);
      } else {
        Log.info(className, "getStringBeforeDelimeter", "prefix empty");
      }
    }
    return tmp;
  }

  /**
   * returns the part of the passed String after the last delimeter
   * 
   * @param passedString -
   *          passed String
   * @param delimeter -
   *          delimeter
   * @return String which is suffix
   */
  private String getStringAfterLastDelimeter(String passedString,
      String delimeter) {
    // Mirrors the prefix helper: ABC.L gives L and A.B.C gives C, while no dot, a dot at position
    // 0, null input or an empty delimiter give an empty suffix.
    String tmp = passedString == null ? "" : passedString.trim();
    if (delimeter.length() != 0) {
      int index = tmp.lastIndexOf(delimeter);
      if ((index > 0) && (tmp.length() > 0)) {
        tmp = tmp.substring(index + 1);
      } else {
        tmp = "";
      }
    } else {
      tmp = "";
    }
    return tmp;
  }
}
