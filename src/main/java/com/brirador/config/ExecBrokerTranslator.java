package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;

import java.util.Vector;

/**
 * Configurable translator to stamp Tag76[ExecBroker]. Stamps the broker if it
 * is set on the cancel or done for day execution. If not set on those, then the
 * first available execution (latest) is considered. If there is no execution
 * higher than new for the order, no field will be stamped.
 */
public class ExecBrokerTranslator extends AbstractTranslator {

    private static final String version = "3.0_12/15/2016";
    private static final String CLASS_NAME = ExecBrokerTranslator.class.getSimpleName();

    public ExecBrokerTranslator() {
        super();

        Log.notice(CLASS_NAME, CLASS_NAME, "Translator version - " + version);
    }

    /**
     * @see AbstractTranslator
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        // Only cancel or done-for-day reports with a blank ExecBroker are filled in. All other
        // executions pass through unchanged.
        if ((isCancelExecution(exec) || isDoneForDayExecution(exec)) && StringUtils.isNullOrWhitespace(exec.ExecBroker)) {
            Log.notice(CLASS_NAME, "setExecutionSpecificData", "No execution broker found for the " + exec.ExecID + " . Stamping it from the first available execution.");
            // The ticket is looked up under the mapped outbound ID, not the incoming key.
            String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
            Ticket ticket = ZConnection.getTicketStore().get(ticketID);

            if (ticket != null) {
                // The ticket is hydrated so its fills can be read, and flushed once they have been read.
                ticket.hydrate();
                Vector<Execution> executions = ticket.getValidFills();
                if (executions.isEmpty()) {
                    Log.notice(CLASS_NAME, "setExecutionSpecificData", "No valid fills found for the ticket. Tag 76 will NOT be stamped.");
                    ticket.flush();
                    return super.setExecutionSpecificData(exec);
                }

                // Walks from the end of the fill list backwards. The first non-blank broker wins.
                // If every fill is blank, ExecBroker stays blank.
                for (int i = executions.size() - 1; i >= 0; i--) {
                    Execution execution = executions.get(i);
                    if (!StringUtils.isNullOrWhitespace(execution.ExecBroker)) {
                        Log.notice(CLASS_NAME, "setExecutionSpecificData", "Stamping the exec broker " + execution.ExecBroker + " found in " + execution.ExecID);
                        exec.ExecBroker = execution.ExecBroker;
                        break;
                    }
                }

                ticket.flush();
            } else {
                Log.notice(CLASS_NAME, "setExecutionSpecificData", "Ticket not found for the executon - " + exec.ExecID);
            }
        }
        return super.setExecutionSpecificData(exec);
    }

    private boolean isCancelExecution(Execution exec) {
        // FIX value "4" (Canceled) in either OrdStatus or ExecType counts.
        return ("4".equals(exec.OrdStatus) || "4".equals(exec.getExecType()));
    }

    private boolean isDoneForDayExecution(Execution exec) {
        // FIX value "3" (Done for day) in either OrdStatus or ExecType counts.
        return ("3".equals(exec.OrdStatus) || "3".equals(exec.getExecType()));
    }
}
