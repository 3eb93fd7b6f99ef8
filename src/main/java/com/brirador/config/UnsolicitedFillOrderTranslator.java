/*
 * Filters executions that UnsolicitedFillHandler reports as unsolicited; others pass through
 * unchanged. A new fill (ExecTransType "0") is replaced by whatever handleFillToCreateInboundOrder
 * returns. A bust or correction is matched through ExecRefID, first against the inbound ticket and
 * then against the outbound ticket. Any other unsolicited execution is logged and dropped by
 * returning null.
 */
package com.brirador.config;

import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler;

public class UnsolicitedFillOrderTranslator extends AbstractTranslator {
    private int ALLOW_AS_OUTBOUND_EXECUTION = 1;
    private int DONOT_ALLOW_AS_OUTBOUND_EXECUTION = 0;

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        if (UnsolicitedFillHandler.isUnsolicited(exec)) {
            // ExecTransType must be non-null here, or equals throws.
            if(exec.ExecTransType.equals("0")){
                return UnsolicitedFillHandler.handleFillToCreateInboundOrder(exec);
            }else if (exec.isCancel() || exec.isCorrect()){
                // A bust absorbed by the inbound ticket, or one matching no known fill, returns
                // null. One matched on the outbound ticket falls through to return exec with its
                // ids rewritten.
                if(handleUnsolicitedBust(exec)==DONOT_ALLOW_AS_OUTBOUND_EXECUTION)
                    return null;
            }else {
                Log.notice(getClass().getName(), "setExecutionSpecificData", "Could not handle unsolicited execution:"+exec.toRawString());
                return null;
            }
        }
        return exec;
    }

    /**
     * When the inbound ticket holds a fill for ExecRefID, the execution is re-addressed to that
     * ticket with TargetCompID "PAPER" and applied directly through execute, so it is not
     * forwarded. Otherwise a matching outbound fill supplies the ids and the execution is allowed
     * through.
     */
    private int handleUnsolicitedBust(Execution exec)throws Exception{
        Ticket inbound_ticket = UnsolicitedFillHandler.getInboundTicket(exec);
        if(inbound_ticket != null){
            FillInfo fillInfo = inbound_ticket.getFillInfo(exec.ExecRefID);
            if(fillInfo != null){
                exec.ClOrdID = inbound_ticket.getClOrdID();
                exec.TargetCompID = "PAPER";
                exec.TicketID = inbound_ticket.getID();
                inbound_ticket.execute(exec);
                return DONOT_ALLOW_AS_OUTBOUND_EXECUTION;
            }
        }
        Ticket outbound_ticket = UnsolicitedFillHandler.getOutboundTicket(exec);
        if(outbound_ticket != null){
            FillInfo fillInfo = outbound_ticket.getFillInfo(exec.ExecRefID);
            if(fillInfo != null){
                exec.ClOrdID = outbound_ticket.getClOrdID();
                exec.TicketID = outbound_ticket.getID();
                return ALLOW_AS_OUTBOUND_EXECUTION;
            }
        }
        return DONOT_ALLOW_AS_OUTBOUND_EXECUTION;
    }
}
