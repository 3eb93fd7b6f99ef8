package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * Inbound translator for Tradeweb. Translates Avg Px and handles any special cases of Execution as well as mapping OnBehalfOfCompID
 * to DeliverToId
 */

public class StifelTradewebInboundTranslator extends AbstractTranslator {
    
    private static final int NDECIMALS = 4;
    
    public StifelTradewebInboundTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }
    
    public String getVersion() {
        return "1.0_03-05-2009";
    }
    
    public TicketMessage setExecutionSpecificData(Execution exec) {
        Ticket ticket = Inbox.getInstance().getInboundTicket(exec.TicketID);
        
        // Clone message so the original is not modified
        exec = (Execution) exec.copy();
        exec.AvgPx = Fields.format_double(exec.AvgPx, NDECIMALS);
        
        // Clear OrigClOrdID when it is the same as ClOrdID
        String clOrdId = exec.ClOrdID;
        // OrigClOrdID must be non-null. A value equal to ClOrdID, ignoring case, is cleared to "".
        if(exec.OrigClOrdID.equalsIgnoreCase(clOrdId)){
            exec.OrigClOrdID = "";
        }
        
        if(ticket !=null) {
            // Adjust statuses depending on the last message type on the ticket
            short msgType = ticket.getLastMessageType();
            // When the last message type is 7, an ExecType or OrdStatus of "6" becomes "E". Other
            // values pass through.
            if(msgType == 7) {
                if(exec.ExecType.equalsIgnoreCase("6")) {
                    exec.ExecType = "E";
                }
                if(exec.OrdStatus.equalsIgnoreCase("6")) {
                    exec.OrdStatus = "E";
                }
            }
            // ExecID is forced to "0" whenever the ticket's last message type is 4.
            if (msgType == 4) {
                exec.ExecID = "0";
            }
            String id = ticket.getOrder().getOnBehalfOfCompID();
            // Set whenever a ticket exists, even when OnBehalfOfCompID is null or blank.
            exec.setDeliverToCompID(id);
        }
        
        
        // Runs after the status changes, so the user defined field decides the final Symbol and
        // SymbolSfx.
        if(ticket !=null ){
            String Symbol = ticket.getOrder().getUserDefinedField(-6000);
            if(Symbol!=null && Symbol.length()!=0){
                int index=Symbol.indexOf(".");
                if(index>0){
                    exec.setSymbol(Symbol.substring(0,index));
                    exec.setSymbolSfx(Symbol.substring(index+1));
                }else{
                    exec.setSymbol(Symbol);
                    exec.setSymbolSfx("");
                }
            }
        }
        
        
        return exec ;
    }
}
