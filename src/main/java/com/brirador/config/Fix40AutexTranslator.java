/*
 * Post-processes executions after the FIX 4.0 base translation. OrdRejReason is cleared unless
 * OrdStatus is 8, and a negative StopPx becomes zero. A bust takes its price and quantity from the
 * fill it references in the inbound ticket held by the Inbox.
 */
package com.brirador.config;

import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

import java.util.Vector;

public class Fix40AutexTranslator extends Fix40Translator {

    public Fix40AutexTranslator() {
        int i = 1;
    }

    protected Inbox inbox = Inbox.getInstance();

    /**
     * If the inbox has no ticket for TicketID, the message returns after the OrdRejReason and
     * StopPx edits, without bust handling. A failed fill lookup is logged and leaves LastPx and
     * LastShares as received.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution ord) throws Exception {
        ord = (Execution)super.setExecutionSpecificData(ord);

        // OrdRejReason is only kept for rejected orders.
         if(ord.OrdStatus.equals("8") == false)
             ord.OrdRejReason = -1;

        // A negative StopPx is reported as zero.
        if (ord.StopPx < 0) {
            ord.StopPx = 0.0;
        }

        Ticket t = inbox.getInboundTicket(ord.TicketID);

        Vector vec = null;
        Execution old = null;
        if (t == null) {
            Log.error(getClass().toString(), "setExec", "No Ticket for execID=" + ord.ExecRefID);
            return ord;
        }

        // For a bust, report the price and quantity of the referenced fill
        try {
            if (ord.isCancel()) {
                FillInfo fillInfo = t.getFillInfo(ord.ExecRefID);
                ord.LastPx = fillInfo.getPrice();
                ord.setLastShares(fillInfo.getQuantity());
            }
        } catch (Exception ex) {
            Log.error(getClass().toString(), "setExec", "Error getting PriceInfo for Bust " + ord.ExecRefID);
        }

       
        return ord;
    }
}
