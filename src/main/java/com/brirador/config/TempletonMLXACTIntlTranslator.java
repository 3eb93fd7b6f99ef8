/*
 * Before handing new orders and replaces to the parent international translator, it replaces
 * Currency with the security master's currency when that value is non-empty. Replaces first get
 * tags 9920–9943 copied from the original order, so these values are in place before the parent
 * runs.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class TempletonMLXACTIntlTranslator
    extends TempletonESPIntnlTranslator {

  /**
   * Taken from the runtime class, so subclasses log under their own name.
   */
  private final String className = getClass().getName();
  protected SecurityMaster sm = SecurityMaster.getInstance();

  public TempletonMLXACTIntlTranslator() {
    super();
  }

  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.Currency = validateField(sec.getCurrency(), ord.Currency, ord.getSymbolWithSuffix(),
                                   "Currency");
    }
    ord = (ZOrder) super.setOrderSpecificData(ord);
    return ord;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
    // bring in data fields from original order
    getTagsFromOrigOrder(ord);

    // Currency is resolved after the original-order tags have been copied and before the parent
    // translation.
    Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    if (sec != null) {
      ord.Currency = validateField(sec.getCurrency(), ord.Currency, ord.getSymbolWithSuffix(),
                                   "Currency");
    }
    ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
    return ord;
  }

  /**
   * The security master value wins whenever it is non-empty; otherwise the message's own value is
   * kept and the gap is logged. Example: a master value of "JPY" overrides "USD", while an empty
   * master value keeps "USD".
   */
  protected String validateField(String secVal, String msgVal, String sym, String fieldName) {
    String rs = "";
    if (secVal != null && secVal.length() > 0) {
      rs = secVal;
    }
    else {
      Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
      rs = msgVal;
    }
    return rs;
  }

  /**
   * Copies the 24 tags 9920–9943 inclusive from the original order on the ticket. Empty values do
   * not overwrite what the message already has, and a missing ticket is logged at info level with
   * nothing copied.
   */
  protected void getTagsFromOrigOrder(SymbolMessage ord) {
    int lowTag = 9920;
    int highTag = 9943;

    String tmp = null;
    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    if (t == null) {
      Log.info(getClass().getName(), "getTagsFromOrigOrder()",
               "orig ticket is null for TicketID " + ord.TicketID);
      return;
    }
    ZOrder orig = (ZOrder) t.getOrder();
    // now do the copying
    if (orig != null) {
      // copy userdef fields
      for (int i = lowTag; i <= highTag; i++) {
        tmp = orig.getUserDefinedField(i);
        if (tmp != null && tmp.length() > 0) {
          ord.setUserDefinedField(i, tmp);
        }
      }
    }
  }

}
