/*
 * Prepares inbound execution reports and cancel rejects for delivery. Each message is copied,
 * selected public fields are overwritten with sentinel values through reflection, tag 5488 is
 * cleared, and the DeliverTo ids are copied from the OnBehalfOf ids of the ticket's original order
 * in the shared Inbox. Executions with a known ticket also get their OrigClOrdID rewritten by
 * fixUp from the ticket's most recent replace or cancel request. The constructor fills the field
 * table that translate depends on.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logic to translate swap DB messages to flip ids and populate fields with acceptable values for
 * firm.
 * 
 */
public class DBSwapInBndOrigClOrdIDTranslator extends AbstractTranslator {
  /**
   * Log entries from this class are tagged with this fixed text rather than with the runtime class
   * name.
   */
  private final String className = "DBSwapInboundTranslator";
  /**
   * Public field names to blank; each class keeps only the names it actually exposes as public
   * fields.
   */
  private final String[] BAD_FIELDS = {
      "Currency", "LastSpotRate", "SettlCurrFxRate", "StrikePrice", "OrdRejReason", "PegDifference",
      "Commission", "SettlCurrAmt", "SettlmntTyp", "StopPx"
  };

  /**
   * Class to Field array, built once per message class in the constructor; lookup is by exact
   * runtime class.
   */
  private Map fieldMap = new HashMap();
  protected Inbox inbox = Inbox.getInstance();

  private void initFields(Class clazz) {
    List fields = new ArrayList();
    for (int i = 0; i < BAD_FIELDS.length; i++) {
      try {
        Field f = clazz.getField(BAD_FIELDS[i]);
        fields.add(f);
      }
      catch (Exception e) {/* field not present on this class */}
    }
    Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
    // The stored array may be empty when a class has none of the names, and translate then changes
    // nothing.
    fieldMap.put(clazz, (Field[]) fields.toArray(new Field[fields.size()]));
  }

  public DBSwapInBndOrigClOrdIDTranslator() {
    initFields(Execution.class);
    initFields(CancelReject.class);
  }

  public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
    // All edits go to the object returned by copy(), not to exec itself.
    Execution clone = (Execution) exec.copy();
    if (((clone.ExecType.equals("A")) ||
         (clone.ExecType.equals("6")) ||
         (clone.ExecType.equals("0")))) {
      clone.Text = "";
    }
    // Runs before routing and fixUp, so sentinel values are already in place when the OrigClOrdID
    // is chosen.
    translate(clone);
    clone.setUserDefinedField(5488, ""); // clear tag 5488
    Ticket inbound = inbox.getInboundTicket(exec.TicketID);
    if (inbound == null) {
      Log.info(className, "setExecutionSpecificData",
               "inbound ticket is null TicketID " + exec.TicketID);
      // No ticket means no routing and no fixUp, because fixUp reads the ticket without checking
      // it.
      return clone;
    }
    else {
      ZOrder order = inbound.getOrder();
      if (order != null) {
        clone.setDeliverToCompID(order.getOnBehalfOfCompID());
        clone.setDeliverToSubID(order.getOnBehalfOfSubID());
      }
      else {
        Log.info(className, "setExecutionSpecificData",
                 "orig order is null, order.TicketID = " + exec.TicketID);
      }
    }

    // Runs whether or not the original order was found, as long as the ticket exists.
    fixUp(clone);
    return clone;
  }

  public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
    // Cancel rejects get the same blanking, tag clearing and routing as executions, but no
    // OrigClOrdID fix-up, and the copy is returned even when the ticket is missing.
    CancelReject clone = (CancelReject) cancelReject.copy();
    translate(clone);
    clone.setUserDefinedField(5488, ""); // clear tag 5488
    Ticket inbound = inbox.getInboundTicket(cancelReject.TicketID);
    if (inbound == null) {
      Log.info(className, "setCancelRejectSpecificData",
               "inbound ticket is null TicketID " + cancelReject.TicketID);
    }
    else {
      ZOrder order = inbound.getOrder();
      if (order != null) {
        clone.setDeliverToCompID(order.getOnBehalfOfCompID());
        clone.setDeliverToSubID(order.getOnBehalfOfSubID());
      }
      else {
        Log.info(className, "setCancelRejectSpecificData",
                 "orig order is null, order.TicketID = " + cancelReject.TicketID);
      }
    }
    return clone;

  }

  /**
   * Type decides the sentinel: String becomes empty, int and long become -1, and double becomes
   * NaN. Fields of other types keep their value and are not logged.
   */
  private void setField(Message msg, Field field) throws Exception {
    Class fieldClass = field.getType();

    if (fieldClass == String.class) {
      field.set(msg, "");
      Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
    }
    else if (fieldClass == int.class) {
      field.setInt(msg, -1);
      Log.info(className, "setField",
               "Field " + field.getName() + " set to " + (-1));
    }
    else if (fieldClass == double.class) {
      field.setDouble(msg, Double.NaN);
      Log.info(className, "setField",
               "Field " + field.getName() + " set to " + Double.NaN);
    }
    else if (fieldClass == long.class) {
      field.setLong(msg, -1L);
      Log.info(className, "setField",
               "Field " + field.getName() + " set to " + (-1));
    }
  }

  protected void translate(Message msg) {
    Field[] fields = (Field[]) fieldMap.get(msg.getClass());
    if (fields != null) {
      for (int i = 0; i < fields.length; i++) {
        try {
          // One failing field is logged without stopping the loop over the rest.
          setField(msg, fields[i]);
        }
        catch (Exception e) {
          Log.logException(1, e);
        }
      }
    }
  }

  public void fixUp(Execution ord) {
    Ticket t = inbox.getInboundTicket(ord.TicketID);
    OrderReplace rep = null;
    OrderCancel can = null;
    // Status 5 (Replaced in FIX): an execution carrying either the new or the original id of the
    // latest replace takes that replace's OrigClOrdID; without a replace nothing changes.
    if (ord.OrdStatus.equals("5")) {
      rep = t.getLatestOrderReplace();
      trace("Replacing execID: " + ord.ExecID);
      if (rep == null) return;
      if (rep.getClOrdID().equals(ord.getClOrdID()) ||
          rep.getOrigClOrdID().equals(ord.getClOrdID())) {
        ord.OrigClOrdID = rep.OrigClOrdID;
        trace("Done Replace, execID:" + ord.ExecID);
      }
    }
    else if (ord.OrdStatus.equals("6")) {
      // Status 6 tries the latest replace by ClOrdID, then the latest cancel by ClOrdID. For
      // example, with no replace and a cancel with ClOrdID C2 and OrigClOrdID C1, an execution
      // with ClOrdID C2 gets OrigClOrdID C1.
      rep = t.getLatestOrderReplace();
      trace("Pending replace, execID:" + ord.ExecID);
      if (rep != null && rep.getClOrdID().equals(ord.getClOrdID())) {
        ord.OrigClOrdID = rep.OrigClOrdID;
        trace("Done PendingReplace, execID:" + ord.ExecID);
      }
      else {
        can = t.getLatestOrderCancel();
        if (can != null) {
          if (can.getClOrdID().equals(ord.getClOrdID())) {
            ord.OrigClOrdID = can.getOrigClOrdID();
            trace("Done PendingCancel, execID:" + ord.ExecID);
          }
        }
      }
    }
    else if (ord.OrdStatus.equals("4")) {
      can = t.getLatestOrderCancel();
      trace("Cancelling, execID:" + ord.ExecID);
      if (can == null) return;
      // Status 4 (Canceled in FIX) accepts a match on either id of the latest cancel, like status
      // 5 does for replaces.
      if (can.getClOrdID().equals(ord.getClOrdID()) ||
          can.getOrigClOrdID().equals(ord.getClOrdID())) {
        ord.OrigClOrdID = can.getOrigClOrdID();
        trace("Done Cancel, execID:" + ord.ExecID);
      }
    }
    
    /*
     * Status 8: set the orig to the ticket's clordid
     */
    else if (ord.OrdStatus.equals("8")){
        // Status 8 (Rejected in FIX) always takes the ticket's ClOrdID.
        ord.OrigClOrdID = t.getClOrdID();
    }

  }

  static void trace(String msg) {
    // Frame 1 is the caller of trace, so logs carry the caller's class, method and line.
    StackTraceElement stack = (new Throwable()).getStackTrace()[1];
    Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
  }

}
