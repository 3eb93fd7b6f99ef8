/*
 * Adjusts messages in both directions. Outgoing orders and replaces of type "5" or "6" that carry
 * UDF 5700 are sent as type "2", with the original type kept in UDF 9000. Incoming executions and
 * cancel rejects are handled on copies: the fields named in BAD_FIELDS are reset through
 * reflection and UDF 5488 is blanked. Their DeliverTo IDs are taken from the OnBehalfOf IDs of the
 * order on the inbound ticket. Executions also get their order type restored from UDF 9000, and
 * OrigClOrdID filled from the ticket's latest replace or cancel or from its own ClOrdID.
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

public class DBSwapInBndOrigClOrdID41SSTranslator extends AbstractTranslator {

    private final String className = this.getClass().getName();
    /**
     * Names of public fields to reset in inbound messages; a name the class lacks is skipped
     * without error.
     */
    private final String[] BAD_FIELDS = {
        "Currency",
        "LastSpotRate",
        "SettlCurrFxRate",
        "StrikePrice",
        "OrdRejReason",
        "PegDifference",
        "Commission",
        "SettlCurrAmt",
        "SettlmntTyp",
        "StopPx",
        "CxlRejResponseTo"
    };
    /**
     * Maps a message class to its resolved BAD_FIELDS entries; it is filled once by the
     * constructor and read by translate.
     */
    private Map fieldMap = new HashMap();
    protected Inbox inbox = Inbox.getInstance();

    private void initFields(Class clazz) {
        List fields = new ArrayList();
        for (int i = 0; i < BAD_FIELDS.length; i++) {
            try {
                // getField finds public fields only, inherited ones included; anything it can't
                // find falls into the empty catch and is dropped.
                fields.add(clazz.getField(BAD_FIELDS[i]));
            } catch (Exception ex) {
            }
        }
        Log.debug(className, "initFields", clazz.getName() + " fields " + fields);
        fieldMap.put(
                clazz, (Field[]) fields.toArray(new Field[]{}));
    }

    public DBSwapInBndOrigClOrdID41SSTranslator() {
        initFields(Execution.class);
        initFields(CancelReject.class);
    }

    public TicketMessage setOrderSpecificData(ZOrder order) {
        // order types 5 and 6 are sent as type 2 when tag 5700 is set
        if (order.OrdType.equals("5") || order.OrdType.equals("6")) {
            // The change is made in place on the order passed in, which is also what is returned.
            // OrdType "6" with a nonempty tag 5700 leaves with OrdType "2" and tag 9000 set to
            // "6".
            String tag5700 = order.getUserDefinedField(5700);
            if (tag5700 != null && tag5700.length() > 0) {
                order.setUserDefinedField(9000, order.OrdType); //store the original order type
                order.OrdType = "2";
            }
        }
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) {
        // order types 5 and 6 are sent as type 2 when tag 5700 is set
        if (ordReplace.OrdType.equals("5") || ordReplace.OrdType.equals("6")) {
            String tag5700 = ordReplace.getUserDefinedField(5700);
            if (tag5700 != null && tag5700.length() > 0) {
                ordReplace.setUserDefinedField(9000, ordReplace.OrdType); //store the original order type
                ordReplace.OrdType = "2";
            }
        }
        return ordReplace;
    }

    // This method will be called when an execution message is translated.
    // Works on a copy of the message and returns the modified copy.
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        Execution clone = (Execution) exec.copy(); //keep raw data untouched
        // Text is cleared only for these three ExecType values; others keep theirs.
        if (clone.ExecType.equals("A") || clone.ExecType.equals("6") || clone.ExecType.equals("0")) {
            clone.Text = "";
        }
        //reset the fields listed in BAD_FIELDS
        translate(clone);
        clone.setUserDefinedField(5488, "");
        Ticket inbound = inbox.getInboundTicket(exec.TicketID);
        // With no inbound ticket, the copy is returned before the DeliverTo, order type and fixUp
        // steps, all of which need the ticket.
        if (inbound == null) {
            Log.info(className, "setExecutionSpecificData", "inbound ticket is null TicketID " + exec.TicketID);
            return clone;
        }
        ZOrder order = inbound.getOrder();
        if (order != null) {
            clone.setDeliverToCompID(order.getOnBehalfOfCompID());
            clone.setDeliverToSubID(order.getOnBehalfOfSubID());
        } else {
            Log.info(className, "setExecutionSpecificData", "orig order is null, order.TicketID = " + exec.TicketID);
        }
        //restore the original order type kept in tag 9000
        String tag9000 = order != null ? order.getUserDefinedField(9000) : null;
        if (tag9000 != null && tag9000.length() > 0) {
            clone.OrdType = tag9000;
        }
        // fixUp dereferences the ticket without a check, so it relies on the null-ticket return
        // above.
        fixUp(clone);
        return clone;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Same steps as for executions, except that Text, order type and OrigClOrdID are left as
        // received.
        CancelReject clone = (CancelReject) cancelReject.copy();
        //reset the fields listed in BAD_FIELDS
        translate(clone);
        clone.setUserDefinedField(5488, "");
        Ticket inbound = inbox.getInboundTicket(cancelReject.TicketID);
        if (inbound == null) {
            Log.info(className, "setCancelRejectSpecificData", "inbound ticket is null TicketID " + cancelReject.TicketID);
            return clone;
        }
        ZOrder order = inbound.getOrder();
        if (order != null) {
            clone.setDeliverToCompID(order.getOnBehalfOfCompID());
            clone.setDeliverToSubID(order.getOnBehalfOfSubID());
        } else {
            Log.info(className, "setCancelRejectSpecificData", "orig order is null, order.TicketID = " + cancelReject.TicketID);
        }
        return clone;
    }

    private void setField(Message msg, Field field) throws Exception {
        // Strings become empty, int and long fields -1 and doubles NaN; a field of any other type
        // is left untouched.
        Class fieldClass= field.getType();
        if (fieldClass == String.class) {
            field.set(msg, "");
            Log.info(className, "setField", "Field " + field.getName() + " set to empty String");
        } else if (fieldClass == int.class) {
            field.setInt(msg, -1);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        } else if (fieldClass == double.class) {
            field.setDouble(msg, Double.NaN);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + Double.NaN);
        } else if (fieldClass == long.class) {
            field.setLong(msg, -1L);
            Log.info(className, "setField", "Field " + field.getName() + " set to " + -1);
        }

    }

    protected void translate(Message msg) {
        // Lookup is by exact runtime class, so a subclass of Execution or CancelReject, or any
        // other message class, has nothing reset.
        Field[] fields = (Field[]) fieldMap.get(msg.getClass());
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                try {
                    setField(msg, fields[i]);
                } catch (Exception ex) {
                    Log.logException(1, ex);
                }
            }
        }

    }

    public void fixUp(Execution ord) {
        Ticket t = inbox.getInboundTicket(ord.TicketID);
        OrderReplace rep = null;
        OrderCancel can = null;
        if (ord.OrdStatus.equals("5")) {
            rep = t.getLatestOrderReplace();
            trace("Replacing execID: " + ord.ExecID);
            // Status "5" matches the latest replace by either of its IDs. For an execution with
            // ClOrdID "B" and a latest replace with ClOrdID "B" and OrigClOrdID "A", the execution
            // gets OrigClOrdID "A".
            if (rep != null && (rep.getClOrdID().equals(ord.getClOrdID()) || rep.getOrigClOrdID().equals(ord.getClOrdID()))) {
                ord.OrigClOrdID = rep.OrigClOrdID;
                trace("Done Replace, execID:" + ord.ExecID);
            }
        } else if (ord.OrdStatus.equals("6")) {
            rep = t.getLatestOrderReplace();
            trace("Pending replace, execID:" + ord.ExecID);
            // Status "6" matches the replace by ClOrdID only, and falls back to the latest cancel
            // when that fails.
            if (rep != null && rep.getClOrdID().equals(ord.getClOrdID())) {
                //do replace
                ord.OrigClOrdID = rep.OrigClOrdID;
                trace("Done PendingReplace, execID:" + ord.ExecID);
            } else {
                //do cancel
                can = t.getLatestOrderCancel();
                if (can != null && can.getClOrdID().equals(ord.getClOrdID())) {
                    ord.OrigClOrdID = can.getOrigClOrdID();
                    trace("Done PendingCancel, execID:" + ord.ExecID);
                }
            }
        } else if (ord.OrdStatus.equals("4")) {
            can = t.getLatestOrderCancel();
            trace("Cancelling, execID:" + ord.ExecID);
            // Status "4" accepts a cancel matching by ClOrdID or OrigClOrdID, and takes the
            // cancel's OrigClOrdID either way.
            if (can != null && (can.getClOrdID().equals(ord.getClOrdID())
                    || can.getOrigClOrdID().equals(ord.getClOrdID()))) {
                //do cancel
                ord.OrigClOrdID = can.getOrigClOrdID();
                trace("Done Cancel, execID:" + ord.ExecID);
            }
        } else if (ord.OrdStatus.equals("8")) {
            // Status "8" always takes the ticket's own ClOrdID; any other status leaves
            // OrigClOrdID as received.
            ord.OrigClOrdID = t.getClOrdID();
        }

    }

    static void trace(String msg) {
        // Index 1 is the frame that called trace, so the log names that caller's class, method and
        // line rather than trace itself.
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
    }
}
