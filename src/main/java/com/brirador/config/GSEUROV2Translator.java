/*
 * Adjusts new, replace and cancel order messages after the BroadCortTranslator versions of the
 * same methods have run on them. When SMF_VERIFY is on, each message's SecurityID is set to the
 * CUSIP found in the SecurityMaster, with IDSource "5". A replace also takes user-defined fields,
 * effective and expire times and deliver-to location from the original order in the ZConnection
 * ticket store. New and replace orders turn user-defined fields 8111 and 8110 into display and
 * minimum quantities.
 */
package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

   /**
   * GSEUROV2Translator: overrides BroadCortTranslator.java setOrderReplaceSpecificData(),
   * setOrderSpecificData() and setOrderCancelSpecificData() methods.
   * Incoming messages from the order entry application will be inspected and manipulated
   * if necessary.
   */
public class GSEUROV2Translator extends BroadCortTranslator {

  /**
   * Tags copied from the original order onto a replace when non-empty. 8110 and 8111 are not in
   * this list, so the quantity fields are handled only by the explicit step in
   * setOrderReplaceSpecificData.
   */
  private int[] udfTags = { 775, 662, 849, 8031, 8033, 8038, 8039, 8042, 8035, 8040,
    8036, 8037, 8044, 8046, 8047, 8048, 8049, 8050, 8051, 8052, 8055, 8057, 8060,
    8061, 8041, 8045, 8056, 8058, 8699, 20000 };

  /**
   * Bounds of a second block of tags copied on replace. The loop runs from UDF_LOWEST up to but
   * excluding UDF_HIGHEST, so tags 11000 through 11998 (999 tags) are checked and 11999 is not.
   */
  private static final int UDF_HIGHEST = 11999;
  private static final int UDF_LOWEST = 11000;

  private static final String className = "GSEUROTranslator";

  /**
   * The numeric value of this field becomes the display quantity, and field 8110 likewise becomes
   * the minimum quantity. Both are cleared to "" after use so the value is not also sent as a raw
   * field.
   */
  private static  final int MAX_FLOOR_UDF = 8111;
  private static final int MIN_QTY_UDF = 8110;

  protected SecurityMaster sm = SecurityMaster.getInstance();

  /**
   * Static, so it is shared by every instance and is reset from the current SMF_VERIFY property by
   * each constructor call.
   */
  static boolean doSMFLookup = false;

  public GSEUROV2Translator() {
    doSMFLookup = getSmfSetup();
  }

  /**
   * True only when SMF_VERIFY is "ON" or "TRUE" in any letter case; a missing property or a value
   * such as "YES" turns the CUSIP lookup off.
   */
  protected boolean getSmfSetup() {

    String tmp = PropertyFile.getInstance().getProperty("SMF_VERIFY");

    if (tmp != null && (tmp.equalsIgnoreCase("ON") || tmp.equalsIgnoreCase("TRUE") )) {
      return true;
    }

    return false;
  }

  /**
   * Looks up the original order by the replace's TicketID and copies only non-empty source values,
   * so a value already on the replace survives when the original has none. A missing ticket is
   * logged and changes nothing, and a ticket with no order does nothing.
   */
  protected void getTagsFromOrigOrder(OrderReplace ord ) {

    String tmp = null;

    Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

    if (t == null) {

      Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);

      return;

    }

    ZOrder orig = (ZOrder)t.getOrder();

    if ( orig != null ) {

      for (int i = 0; i < udfTags.length; i++) {

        tmp = orig.getUserDefinedField(udfTags[i]);

        if (tmp != null && tmp.length() > 0) {

            ord.setUserDefinedField(udfTags[i], tmp);

        }

      }

      for (int i = UDF_LOWEST; i < UDF_HIGHEST; i++) {

        tmp = orig.getUserDefinedField(i);

        if (tmp != null && tmp.length() > 0) {

          ord.setUserDefinedField(i, tmp);

        }

      }

      // The original's effective time is carried as user-defined field 168, not as a field of the
      // replace.
      tmp = orig.EffectiveTime;

      if (tmp != null && tmp.length() > 0) {

        ord.setUserDefinedField(168, tmp);

      }

      tmp = orig.ExpireTime;

      if (tmp != null && tmp.length() > 0) {
        ord.ExpireTime = tmp;
      }

      tmp = orig.getDeliverToLocationID();

      if (tmp != null && tmp.length() > 0) {
        ord.setDeliverToLocationID(tmp);
      }

    }

  }

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord )throws Exception{

      super.setOrderReplaceSpecificData(ord);

      // An empty result from getCusip leaves SecurityID and IDSource as the base translator set
      // them.
      if (doSMFLookup) {

        String tmp = getCusip(ord.getSymbolWithSuffix());

        if (tmp != null && tmp.length() > 0) {
          ord.SecurityID = tmp;
          ord.IDSource = "5";
        }

      }

      // Runs before the quantity step. The ticket is fetched again below, so a missing ticket is
      // logged twice and the replace returns with only the CUSIP change.
      getTagsFromOrigOrder( ord );

      Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

      if (t == null) {

        Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);

        return ord;

      }

      String tmp = null;

      ZOrder orig = (ZOrder)t.getOrder();

      if ( orig != null ) {

        // Quantities are read from the original order, not from the replace. For example, "500"
        // sets display quantity 500 and clears field 8111, while a non-numeric value such as "1.5"
        // makes Integer.parseInt throw out of the method.
        tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);

        if (tmp != null && tmp.length() > 0) {

          // From here on, edits go to the object returned by copy(), and that object is what the
          // method returns.
          ord = (OrderReplace)ord.copy();

          ord.setDisplayQuantity(Integer.parseInt(tmp));

          ord.setUserDefinedField(MAX_FLOOR_UDF, "");

        }

       tmp = orig.getUserDefinedField(MIN_QTY_UDF);

        if (tmp != null && tmp.length() > 0) {

          ord = (OrderReplace)ord.copy();

          ord.setMinQuantity(Integer.parseInt(tmp));

          ord.setUserDefinedField(MIN_QTY_UDF, "");

        }

      }

      // A minimum quantity equal to 0.0 goes out as -1.0, so a field 8110 value of "0" also ends
      // as -1.0. Other values are left as they are.
      if (Quant.equals(ord.getMinQuantity(), 0.0)) {

        ord.setMinQuantity(-1.0);

      }

      return ord;

  }

  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{

      super.setOrderSpecificData(ord);

      if (doSMFLookup) {

        String tmp = getCusip(ord.getSymbolWithSuffix());

        if (tmp != null && tmp.length() > 0) {
          ord.SecurityID = tmp;
          ord.IDSource = "5";
        }

      }

      String tmp = null;

      // Unlike a replace, a new order reads 8111 and 8110 from itself, with the same parse and
      // clear rules.
      tmp = ord.getUserDefinedField(MAX_FLOOR_UDF);

      if (tmp != null && tmp.length() > 0) {

        ord = (ZOrder)ord.copy();

        ord.setDisplayQuantity(Integer.parseInt(tmp));

        ord.setUserDefinedField(MAX_FLOOR_UDF, "");

      }

      tmp = ord.getUserDefinedField(MIN_QTY_UDF);

      if (tmp != null && tmp.length() > 0) {

        ord = (ZOrder)ord.copy();

        ord.setMinQuantity(Integer.parseInt(tmp));

        ord.setUserDefinedField(MIN_QTY_UDF, "");

      }

      if (Quant.equals(ord.getMinQuantity(), 0.0)) {

        ord.setMinQuantity(-1.0);

      }

      return ord;

  }

  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord )throws Exception{

      super.setOrderCancelSpecificData(ord);

      if (doSMFLookup) {

        String tmp = getCusip(ord.getSymbolWithSuffix());

        if (tmp != null && tmp.length() > 0) {
          ord.SecurityID = tmp;
          ord.IDSource = "5";
        }

      }

      return ord;

  }

  /**
   * Returns "" when the security is unknown (logged) or has no CUSIP, so callers need only an
   * empty check.
   */
  protected String getCusip(String symwsfx) {

    String tmp1 = "";

    Security sec = sm.getSecurity(symwsfx);

    if (sec != null) {

      tmp1 = sec.getCusip();

    }

    else {

      Log.error(className, "getCusip()", "sec in null for " + symwsfx);

    }

    return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";

  }

  /**
   * Same lookup and empty-string fallback as getCusip, but returns the security's currency.
   */
  protected String getCurrency(String symwsfx) {

    String tmp1 = "";

    Security sec = sm.getSecurity(symwsfx);

    if (sec != null) {

      tmp1 = sec.getCurrency();

    }

    else {

      Log.error(className, "getCurrency()", "sec in null for " + symwsfx);

    }

    return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";

  }

}
