/*
 * Rewrites new, replace and cancel messages to identify the security by its RIC from the
 * SecurityMaster, without calling the superclass versions. When a RIC is found it replaces both
 * SecurityID and Symbol and the suffix is cleared. Every message also gets TransactTime from
 * SendingTime and IDSource "5". New and replace orders also get the security's currency and
 * Rule80A "A". A replace also pulls tags and times from the original order in the ticket store and
 * takes quantities from that order's fields 8111 and 8110.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

   /**
   * GSEURO_ALGOTranslator: overrides AbstractTranslator.java setOrderReplaceSpecificData(),
   * setOrderSpecificData() and setOrderCancelSpecificData() methods.
   * Incoming messages from the order entry application will be inspected and manipulated
   * if necessary.
   */
public class GSEURO_ALGOTranslator extends AbstractTranslator {


  /**
   * A shorter list than the V2 translator's, with no 11000-range copy; only these tags pass from
   * the original order to a replace.
   */
  private int[] udfTags = { 8031, 8038, 8039, 8042, 8035, 8040,
    8036, 8037, 8044, 8041, 8045, 20000 };


  private static final String className = "GSEURO_ALGOTranslator";

  private static  final int MAX_FLOOR_UDF = 8111;
  private static final int MIN_QTY_UDF = 8110;

  protected SecurityMaster sm = SecurityMaster.getInstance();


  private static final String RULE80_VAL = "A";

  /**
   * Copies non-empty tags, the effective time (as field 168) and the expire time onto the replace;
   * the deliver-to location is not copied. A missing ticket is logged and nothing is copied.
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

      tmp = orig.EffectiveTime;

      if (tmp != null && tmp.length() > 0) {

        ord.setUserDefinedField(168, tmp);

      }

      tmp = orig.ExpireTime;

      if (tmp != null && tmp.length() > 0) {
        ord.ExpireTime = tmp;
      }

    }

  }

  @Override
  public TicketMessage setOrderReplaceSpecificData(OrderReplace ord )throws Exception{

      // Captured first because, once a RIC is found, ord.Symbol holds the RIC and the suffix is
      // gone, so a lookup by the new value would use a different key.
      String origSym = ord.getSymbolWithSuffix();
      String tmp = getRic(origSym);

      if (tmp != null && tmp.length() > 0) {

        // On a RIC hit, work continues on the object returned by copy(); with no RIC, the
        // passed-in message itself is edited from here on.
        ord = ( OrderReplace )ord.copy();

        ord.SecurityID = tmp;

        ord.Symbol = tmp;

        ord.SymbolSfx = "";

      }

      // Set whether or not a RIC was found, so an unknown symbol still goes out with IDSource "5"
      // and its incoming Symbol.
      ord.TransactTime = ord.SendingTime;
      ord.IDSource = "5";

      // Looked up by the symbol as it was before the swap to the RIC.
      tmp = getCurrency(origSym);

      if (tmp != null && tmp.length() > 0) {

        ord.Currency = tmp;

      }

      // getTagsFromOrigOrder does not touch Rule80A, so every replace goes out with "A".
      ord.Rule80A = RULE80_VAL;

      getTagsFromOrigOrder( ord );

      Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

      if (t == null) {

        Log.error(className, "setOrderReplaceSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);

        return ord;

      }

      tmp = null;

      ZOrder orig = (ZOrder)t.getOrder();

      if ( orig != null ) {

        // Quantities come from the original order. For example, field 8110 "100" there gives the
        // replace minimum quantity 100 and clears 8110, and a non-numeric value makes
        // Integer.parseInt throw out of the method. No 0-to-minus-one minimum quantity rule
        // applies here.
        tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);

        if (tmp != null && tmp.length() > 0) {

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


      return ord;

  }

  @Override
  public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
      // New orders take display and minimum quantity from their own fields 8111 and 8110, not from
      // a stored ticket.
      String origSym = ord.getSymbolWithSuffix();
      String tmp = getRic(origSym);

      if (tmp != null && tmp.length() > 0) {

        ord = ( ZOrder )ord.copy();

        ord.SecurityID = tmp;

        ord.Symbol = tmp;

        ord.SymbolSfx = "";

      }

      ord.TransactTime = ord.SendingTime;
      ord.IDSource = "5";
      ord.Rule80A = RULE80_VAL;

      tmp = getCurrency(origSym);

      if (tmp != null && tmp.length() > 0) {

        ord.Currency = tmp;

      }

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

      return ord;
  }

  @Override
  public TicketMessage setOrderCancelSpecificData(OrderCancel ord )throws Exception{
      // Cancels get the RIC swap, TransactTime and IDSource, but no currency or Rule80A.
      String tmp = getRic(ord.getSymbolWithSuffix());

      if (tmp != null && tmp.length() > 0) {

        ord = (OrderCancel)ord.copy();

        ord.SecurityID = tmp;

        ord.Symbol = tmp;

        ord.SymbolSfx = "";

      }

      ord.TransactTime = ord.SendingTime;
      ord.IDSource = "5";
      // Emptied on every cancel, whether or not a RIC was found.
      ord.CxlType = "";

      return ord;

  }

  /**
   * Returns "" when the security is unknown (logged) or has no RIC, which leaves callers' symbol
   * fields untouched.
   */
  protected String getRic(String symwsfx) {

    String tmp1 = "";

    Security sec = sm.getSecurity(symwsfx);

    if (sec != null) {

      tmp1 = sec.getRIC();

    }

    else {

      Log.error(className, "getRic()", "sec in null for " + symwsfx);

    }

    return tmp1 != null && tmp1.length() > 0 ? tmp1 : "";

  }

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
