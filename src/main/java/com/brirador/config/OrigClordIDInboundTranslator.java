package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * Description: This Translator will read the inbound Ticket from the Inbox and if it finds it, will pickup the latest ClOrdID
 * <BR>    and set the OrigClOrdID on the TicketMessage as it returns it to the Client.<BR>
 * Supports Executions and CancelRejects.<BR>
 */
public class OrigClordIDInboundTranslator extends AbstractTranslator {
        
    /**
     * AvgPx is formatted to four decimals on every execution that has an inbound ticket.
     */
    private static final int NDECIMALS = 4;
        
    /**
     * Constructor for OrigClordIDInboundTranslator, logs the version
     */
    public OrigClordIDInboundTranslator() {
        super();
        Log.notice(runtimeClassName, "version", getVersion());
    }
    
    public String getVersion() {
        return "1.1_01-09-2009";
    }
    
    /**
     * Get the inbound ticket, and find the latest ClOrdID. If found set the OrigClordID for the Execution.
     * @param exec
     * @return Execution 
     * @throws Exception 
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Without an inbound ticket the execution is returned as is, with no AvgPx formatting and
        // no symbol override.
        Ticket t = Inbox.getInstance().getInboundTicket(exec.TicketID);
        if (t == null) {
            Log.info("OrigClordIDInboundTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        // Changes go on a copy, so the caller's execution keeps its OrigClOrdID.
        Execution clone = (Execution)exec.copy();
        OrderReplace rep = null;
        OrderCancel can = null;
        // "5" replaced
        if (clone.OrdStatus.equals("5")) {
            // The latest replace may match by its new or its original ClOrdID. Either way the
            // replace's OrigClOrdID is used.
            rep = t.getLatestOrderReplace();
            if (rep != null){
                if(rep.getClOrdID().equals(clone.getClOrdID())) {
                    clone.OrigClOrdID = rep.OrigClOrdID;
                } else if(rep.getOrigClOrdID().equals(clone.getClOrdID())) {
                    clone.OrigClOrdID = rep.OrigClOrdID;
                }
            } 
        // "6" pending cancel
        } else if (clone.OrdStatus.equals("6")) {
            // A replace with this ClOrdID takes precedence over a cancel.
            rep = t.getLatestOrderReplace();
            if (rep != null && rep.getClOrdID().equals(clone.getClOrdID())) {
                clone.OrigClOrdID = rep.OrigClOrdID;
            } else {
                can = t.getLatestOrderCancel();
                if (can != null && can.getClOrdID().equals(clone.getClOrdID())) {
                    clone.OrigClOrdID = can.getOrigClOrdID();
                }
            }
        // "4" canceled
        } else if (clone.OrdStatus.equals("4")) {
            can = t.getLatestOrderCancel();
            if (can != null && can.getClOrdID().equals(clone.getClOrdID())){
                clone.OrigClOrdID = can.getOrigClOrdID();
            } else if (can != null && can.getOrigClOrdID().equals(clone.getClOrdID())) {
                clone.OrigClOrdID = can.getOrigClOrdID();
            }
        // "8" rejected
        } else if (clone.OrdStatus.equals("8")) {
            // Rejects take the inbound ticket's ClOrdID. Other statuses keep OrigClOrdID as
            // received.
            clone.OrigClOrdID = t.getClOrdID();
        }
        clone.AvgPx = Fields.format_double(clone.AvgPx, NDECIMALS);
        // Symbol override from user defined field -6000, if present
        String Symbol = t.getOrder().getUserDefinedField(-6000);
        // An empty or missing field -6000 leaves Symbol unchanged.
        if (Symbol != null && Symbol.length() != 0){
            clone.Symbol = Symbol;            
        }
        return clone;
    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
        if (inbound == null) {
            Log.info("OrigClordIDInboundTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }
        CancelReject clone = (CancelReject)cancelReject.copy();
        // Always the inbound ticket's ClOrdID, whatever the reject refers to.
        clone.OrigClOrdID = inbound.getClOrdID();
        return clone;
    }

}
