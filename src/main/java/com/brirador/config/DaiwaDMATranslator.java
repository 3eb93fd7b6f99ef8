/*
 * Folds the symbol suffix into the symbol on outgoing orders, cancels and replaces, working on
 * copies before calling BroadCortTranslator. On replies, it restores symbol details from the order
 * stored with the matching ticket. Replies are not passed to the parent; they are resolved through
 * TicketIDMapper and the ZConnection ticket store and then returned.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class DaiwaDMATranslator extends BroadCortTranslator {

    private final String className = this.getClass().getName();

    public DaiwaDMATranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0_04-03-2009";
    }

    public TicketMessage setOrderSpecificData(ZOrder unmodifiedOrder) throws Exception {
        // work on a copy so the caller's order keeps its separate suffix
        ZOrder ord = (ZOrder) unmodifiedOrder.copy();
        // Symbol takes the combined value from getSymbolWithSuffix and SymbolSfx is emptied, so
        // the suffix is carried only inside Symbol.
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel unmodifiedOrder) throws Exception {
        // Cancels and replaces follow the same copy-then-merge steps as new orders.
        OrderCancel ord = (OrderCancel) unmodifiedOrder.copy();

        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace unmodifiedOrder) throws Exception {
        OrderReplace ord = (OrderReplace) unmodifiedOrder.copy();

        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(final Execution exec) throws Exception {
        // The reply's incoming key is translated to the outbound ticket ID before the store
        // lookup.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if (t != null) {
            ZOrder orig = t.getOrder();
            if (orig != null) {
                // Symbol and suffix are taken from the stored order, replacing whatever values the
                // reply carried, and TargetSubID gets the order's SenderSubID.
                exec.Symbol = orig.getSymbol();
                exec.SymbolSfx = orig.getSymbolSfx();
                exec.TargetSubID = orig.SenderSubID;
            }
        } else {
            // A missing ticket is logged, and the reply goes out with its fields as received.
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if (t != null) {
            ZOrder orig = t.getOrder();
            if (orig != null) {
                // Only Symbol is copied for cancel rejects; SymbolSfx keeps the value the reply
                // arrived with.
                exec.setSymbol(orig.getSymbol());
                exec.TargetSubID = orig.SenderSubID;
            }
        } else {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
        }
        return exec;
    }

}
