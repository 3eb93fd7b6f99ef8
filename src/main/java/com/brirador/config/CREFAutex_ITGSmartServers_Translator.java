/*
 * Translates outgoing order messages and handles executions that match no live order. Orders,
 * replaces and cancels are first run through a separate Autex_BroadCortTranslator. They then get
 * the ticker, IDSource, Account and Text changes, and finally pass to ITGSmartServersTranslator.
 * An execution that is flagged unsolicited, or whose ClOrdID the connection does not accept, is
 * matched to an inbound or outbound ticket or becomes a new inbound paper order. Returning null
 * keeps an execution from going out; any other result has gone through
 * fix42.setExecutionSpecificData.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.FillInfo;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.UnsolicitedFillHandler;

public class CREFAutex_ITGSmartServers_Translator extends ITGSmartServersTranslator {
    private final SecurityMaster sm = SecurityMaster.getInstance();
    /**
     * Runs first for order-side messages and last for executions that are let through.
     */
    private final Autex_BroadCortTranslator fix42 = new Autex_BroadCortTranslator();
    /**
     * Return codes of handleUnsolicitedBust; the caller compares only against
     * DONOT_ALLOW_AS_OUTBOUND_EXECUTION, so any other value lets the execution continue.
     */
    private int ALLOW_AS_OUTBOUND_EXECUTION = 1;
    private int DONOT_ALLOW_AS_OUTBOUND_EXECUTION = 0;

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order = (ZOrder) order.copy();
        // fix42 runs before the edits below, so the SecurityID, IDSource, Account and Text set
        // here replace whatever fix42 wrote.
        order = (ZOrder)fix42.setOrderSpecificData(order);
        Security security = sm.getSecurity(order.getSymbolWithSuffix());
        if (security != null) {
            //For ITG we get rid of the suffix
            order.SecurityID = security.getTickerSymbol();
            order.IDSource = "5";
        }
        Basket basket = ZConnection.getInstance().getBasketStore().get(order.getBasketID());
        order.Account = basket.getStrategy();
        order.Text = basket.getStrategy();
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace = (OrderReplace) ordReplace.copy();
        ordReplace = (OrderReplace)fix42.setOrderReplaceSpecificData(ordReplace);

        Security security = sm.getSecurity(ordReplace.getSymbolWithSuffix());
        if (security != null) {
            //For ITG we get rid of the suffix
            ordReplace.SecurityID = security.getTickerSymbol();
            ordReplace.IDSource = "5";
        }
        Basket basket = ZConnection.getInstance().getBasketStore().get(ordReplace.getBasketID());
        ordReplace.Account = basket.getStrategy();
        ordReplace.Text = basket.getStrategy();
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws
            Exception {
        ordCancel = (OrderCancel) ordCancel.copy();
        ordCancel = (OrderCancel)fix42.setOrderCancelSpecificData(ordCancel);

        Security security = sm.getSecurity(ordCancel.getSymbolWithSuffix());
        if (security != null) {
            //For ITG we get rid of the suffix
            ordCancel.SecurityID = security.getTickerSymbol();
            ordCancel.IDSource = "5";
        }
        Basket basket = ZConnection.getInstance().getBasketStore().get(ordCancel.getBasketID());
        ordCancel.Account = basket.getStrategy();
        ordCancel.Text = basket.getStrategy();
        return super.setOrderCancelSpecificData(ordCancel);
    }

    //Handles unsolicited fills and busts for CREF.
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // This method does not copy exec, so the helpers below rewrite ClOrdID, TicketID and other
        // fields on the caller's object.
        if (UnsolicitedFillHandler.isUnsolicited(exec) ||
            !ZConnection.getInstance().isAValidMessage(exec.ClOrdID)) {
            // ExecTransType "0" is handled as a new fill; cancels and corrections are treated as
            // busts; any other trans type is logged and dropped.
            if (exec.ExecTransType.equals("0")) {
                return handleFillToCreateInboundOrder(exec);
            } else if (exec.isCancel() || exec.isCorrect()) {
                // A bust matched on an outbound ticket falls through with its ids rewritten and is
                // translated like a normal execution; an inbound match, or no match, returns null.
                if (handleUnsolicitedBust(exec) ==
                    DONOT_ALLOW_AS_OUTBOUND_EXECUTION) {
                    return null;
                }
            } else {
                Log.notice(this.getClass().getName(),
                           "setExecutionSpecificData",
                           "Could not handle unsolicited execution:" +
                           exec.toRawString());
                return null;
            }
        }
        // Executions that pass the check above reach here without any of the unsolicited handling.
        return fix42.setExecutionSpecificData(exec);
    }

    /**
     * Inbound is checked before outbound. Example: a bust whose ExecRefID names a fill on the
     * outbound ticket only gets that ticket's ClOrdID and TicketID and returns
     * ALLOW_AS_OUTBOUND_EXECUTION. If the fill is on the inbound ticket, the bust is applied there
     * and kept off the outbound path.
     */
    private int handleUnsolicitedBust(Execution exec) throws Exception {
        //1. First check inbound
        Ticket inboundTicket = UnsolicitedFillHandler.getInboundTicket(exec);
        if (inboundTicket != null) {
            FillInfo fillInfo = inboundTicket.getFillInfo(exec.ExecRefID);
            if (fillInfo != null) {
                //need to set the client order id so that the session can
                //map the execution
                exec.ClOrdID = inboundTicket.getClOrdID();
                // Uses the same "PAPER" target that is set when a paper order is created from a
                // fill below.
                exec.TargetCompID = "PAPER";
                exec.TicketID = inboundTicket.getID();
                inboundTicket.execute(exec);
                return this.DONOT_ALLOW_AS_OUTBOUND_EXECUTION;
            }
        }

        //2. Then check outbound
        Ticket outboundTicket = UnsolicitedFillHandler.getOutboundTicket(exec);
        if (outboundTicket != null) {
            FillInfo fillInfo = outboundTicket.getFillInfo(exec.ExecRefID);
            if (fillInfo != null) {
                exec.ClOrdID = outboundTicket.getClOrdID();
                exec.TicketID = outboundTicket.getID();
                return this.ALLOW_AS_OUTBOUND_EXECUTION; //outbound
            }
        }
        return this.DONOT_ALLOW_AS_OUTBOUND_EXECUTION;
    }

    /**
     * Tries three steps in order: an existing inbound ticket, then an existing outbound ticket,
     * then a new inbound paper order. Only the outbound match returns exec, to be translated
     * further; the other two apply the fill and return null. Any Throwable, Errors included, is
     * logged with the raw message and rethrown wrapped in an Exception.
     */
    public static Execution handleFillToCreateInboundOrder(Execution exec) throws
                    Exception {
        try {
            //1. Is the fill for an existing inbound order?
            Ticket ticket = UnsolicitedFillHandler.getInboundTicket(exec);
            if (ticket != null) {
                UnsolicitedFillHandler.executeAsInbound(ticket, exec);
                return null;
            }

            //2. Is the fill for an existing outbound order?
            ticket = UnsolicitedFillHandler.getOutboundTicket(exec);
            if (ticket != null) {
                exec.ClOrdID = ticket.getClOrdID();
                exec.TicketID = ticket.getID();
                // The execution takes the ticket's symbol so it lines up with the outbound order
                // it is being attached to.
                exec.setSymbolWithSuffix(ticket.getSymbol());
                return exec;
            }

            //3. if not, create an inbound paper order and execute it
            ZOrder order = UnsolicitedFillHandler.createOrder(exec);
            setAlertUDF(order, exec);
            Inbox.addManualOrder(order, false);
            Ticket t = Inbox.getInstance().getInboundTicket(order.getTicketID());
            exec.ClOrdID = t.getClOrdID();
            exec.TargetCompID = "PAPER";
            exec.TicketID = t.getID();
            t.execute(exec);
            return null;

        } catch (Throwable t) {
            Log.error("UnsolicitedFillHandler",
                      "handleFillToCreateInboundOrder",
                      "Error in creating inbound order from unsolicited fill:" +
                      exec.toRawString());
            throw new Exception(t);
        }
    }

    /**
     * Sets UDF -6000 to "NOE" when the fill is flagged unsolicited, and to "DK" otherwise, which
     * here means the fill reached this point because its ClOrdID was not accepted.
     */
    private static void setAlertUDF(ZOrder inboundPaperOrder, Execution exec) {
        if (UnsolicitedFillHandler.isUnsolicited(exec)) {
            inboundPaperOrder.setUserDefinedField( -6000, "NOE");
        } else {
            inboundPaperOrder.setUserDefinedField( -6000, "DK");
        }

        Log.notice("Autex_UnsolicitatedFill_CREFTranslator", "setAlertUDF()",
                   "Setting alert for execution with symbol " +
                   exec.getSymbolWithSuffix() + ",ClOrdId " +
                   exec.ClOrdID + ",OrderId " + exec.getOrderID());
    }



}
