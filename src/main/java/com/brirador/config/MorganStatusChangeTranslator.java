/*
 * Adjusts executions, replaces and cancels for one destination, using the original order in the
 * ticket store. Executions with ExecType "2" get OrdStatus "2". Replaces get the original Account
 * in the Account field, while cancels get it as user-defined tag 1; in both cases it is set on the
 * object returned by copy(). When the ticket is missing, a replace or cancel is logged and
 * returned unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class MorganStatusChangeTranslator extends AbstractTranslator {

    private final static String className = "MorganStatusChangeTranslator";

    /**
     * Protected so a subclass can switch on the debug lines written by trace.
     */
    protected boolean traceIsOn = false;

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // an execution of type "2" is reported with order status "2"

        if (exec.ExecType.equals("2"))
            exec.OrdStatus = "2";

        return exec;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className, "setOrderReplaceSpecificData()",
                    "ticket is null for TicketID " + ord.TicketID);
            return ord;
        }

        ZOrder orig = t.getOrder();
        if (orig != null) {
            // The Account change goes onto the object from copy(), which is what gets returned;
            // the argument's Account is not modified.
            ord = (OrderReplace) ord.copy();

            ord.Account = orig.Account;
        }

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(className, "setOrderCancelSpecificData()",
                    "ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        trace("1 about to lookup original ticket for ClOrdID " + ord.getClOrdID() + " symbol " + ord.getSymbolWithSuffix());
        ZOrder orig = t.getOrder();
        if (orig != null) {
            trace("2");
            ord = (OrderCancel) ord.copy();

            trace("3 orignal Account tag for ClOrdID " + ord.getClOrdID() + " symbol " + ord.getSymbolWithSuffix() + " is" + orig.Account);
            trace("4 current Account tag for ClOrdID " + ord.getClOrdID() + " symbol " + ord.getSymbolWithSuffix() + " is" + ord.Account);
            trace("5 before setting userdefinedfield for tag 1 " + ord.getUserDefinedField(1));
            // Cancels carry the original Account in user-defined tag 1, rather than in the Account
            // field that replaces use.
            ord.setUserDefinedField(1, orig.Account);
            trace("6 after setting userdefinedfield for tag 1 " + ord.getUserDefinedField(1));
        } else {
            Log.error(className, "setOrderCancelSpecificData()",
                    "orig ticket is null for TicketID " + ord.TicketID);
        }
        return ord;
    }

    private void trace(String message) {
        if (traceIsOn) Log.debug(className, "", message);
    }


}
