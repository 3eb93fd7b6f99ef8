/*
 * Extends the FIX 4.0 translation of executions by setting OrigClOrdID from the latest replace or
 * cancel on the inbound ticket, chosen by OrdStatus. A negative StopPx becomes zero, and busts
 * take their price and quantity from the referenced fill. Executions and cancel rejects are
 * returned with OrderID equal to TicketID. Trace output appears only when the log level was DEBUG
 * at construction.
 */
package com.brirador.config;

import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;

public class Fix40PIMTranslator extends Fix40Translator {

    /**
     * Field initialisers below run before this body, so traceIsOn is assigned here after its false
     * default, not overwritten by it.
     */
    public Fix40PIMTranslator() {
        traceIsOn = Log.getLogLevel() == LogLevel.DEBUG;
        trace("Loaded ....!!!!! ");
    }

    protected Inbox inbox = Inbox.getInstance();
    protected boolean traceIsOn = false;

    /**
     * Replaced (5) accepts the latest replace when its ClOrdID or OrigClOrdID equals the
     * execution's ClOrdID. Pending (6) checks the latest replace by ClOrdID, then the latest
     * cancel by ClOrdID. Canceled (4) accepts the latest cancel by either ID. Without a match,
     * OrigClOrdID is left as received.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution ord) throws Exception {

        Ticket t = inbox.getInboundTicket(ord.TicketID);

        OrderReplace rep = null;
        OrderCancel  can = null;
        // Reassigning ord here means the matching below compares against the ClOrdID returned by
        // the base translation.
        ord=(Execution)super.setExecutionSpecificData(ord);


        if (t == null) {
            Log.error(getClass().toString(), "setExec", "Ticket not found in inbox " + ord.TicketID);
        } else if (ord.OrdStatus.equals("5")) {
            //Replaced
            //Compare by ClOrdId or OrigClOrdID
            rep = t.getLatestOrderReplace();
            trace("Replacing execID: "+ ord.ExecID);

            if(rep != null && (rep.getClOrdID().equals(ord.getClOrdID()) || rep.getOrigClOrdID().equals(ord.getClOrdID()) ) ) {
                ord.OrigClOrdID=rep.OrigClOrdID;
                trace("Done Replace, execID:"+ord.ExecID);
            }
        } else if (ord.OrdStatus.equals("6")) {
            //Pending
            //Compare by ClOrdId only
            rep = t.getLatestOrderReplace();
            trace("Pending replace, execID:"+ord.ExecID);
            
            if(rep != null &&  rep.getClOrdID().equals( ord.getClOrdID()) ) {
                ord.OrigClOrdID=rep.OrigClOrdID;
                trace("Done PendingReplace, execID:"+ord.ExecID);
            }
            else
            {
                can = t.getLatestOrderCancel();
                if(can != null && can.getClOrdID().equals(ord.getClOrdID())  ) {
                    ord.OrigClOrdID=can.getOrigClOrdID();
                    trace("Done PendingCancel, execID:"+ord.ExecID);
                }
            }
        }
        else if (ord.OrdStatus.equals("4")) {
            //Canceled
            //Compare by ClOrdId or OrigClOrdID
            can = t.getLatestOrderCancel();
            trace("Cancelling, execID:"+ ord.ExecID);
            if(can != null && (can.getClOrdID().equals(ord.getClOrdID()) || can.getOrigClOrdID().equals(ord.getClOrdID()) ) ) {
                ord.OrigClOrdID=can.getOrigClOrdID();
                trace("Done Cancel, execID:"+ord.ExecID);
            }
        }

        if (ord.StopPx < 0) {
            ord.StopPx = 0.0;
        }

        // For a bust, report the price and quantity of the referenced fill
        try {
            // A null ticket or a missing fill makes this throw; the exception is logged and LastPx
            // and LastShares keep their received values.
            if (ord.isCancel()) {
                FillInfo fillInfo = t.getFillInfo(ord.ExecRefID);
                ord.LastPx = fillInfo.getPrice();
                ord.setLastShares(fillInfo.getQuantity());
            }
        } catch (Exception ex) {
            Log.error(getClass().toString(), "setExec", "Error getting PriceInfo for Bust " + ord.ExecRefID);
        }


        // The ticket ID overrides OrderID on every execution, whatever branch ran above.
        ord.setOrderID(ord.getTicketID());

        return ord;
    }

    /**
     * OrderID becomes TicketID after the base translation, replacing any value it set.
     */
    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject ord) throws Exception {
        inbox.getInboundTicket(ord.getTicketID());
        ord = super.setCancelRejectSpecificData(ord);
        ord.setOrderID(ord.getTicketID());
        return ord;
    }

    /**
     * Frame 1 of the new Throwable's stack identifies the caller, so messages carry the calling
     * class, method and line; the stack is captured on every call, even with tracing off.
     */
    protected void trace(String msg) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        if(traceIsOn) Log.debug(stack.getClassName(), stack.getMethodName() + "<" + stack.getLineNumber() + ">", msg);
    }
}
