package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Fix Translator
 * the point here is to override CancelReject and Execution Messages to set
 *  the TargetSubID
 */
public class McDonaldSenderSubIDTranslator extends AbstractTranslator {

  /**
     * Override of method that grabs the corresponding order and sets the
     * TargetSubID of the Execution to the SenderSubID of the Order
     * @param exec Execution object to process
     * @return TicketMessage now showing SenderSubID from Order
     * @throws Exception
     */
    @Override
    public TicketMessage setExecutionSpecificData (Execution exec) throws Exception {

        // TicketID is overwritten with the mapped outbound ID, which is then used for the ticket
        // store lookup. The new ID stays on the message even if no ticket is found.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // if ticket found, set the SubID
        if (t != null) {
            // The order's SenderSubID is sent back as the TargetSubID. If no ticket is found,
            // TargetSubID is left as received.
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    /**
     * Override of method that grabs the corresponding order and sets the
     * TargetSubID of the CancelReject to the SenderSubID of the Order.  If nothing
     * is found in ticket store, the subid is left alone.
     * @param cancelReject CancelReject object to process
     * @return TicketMessage now showing SenderSubID from Order
     * @throws Exception
     */
    @Override
    public CancelReject setCancelRejectSpecificData (CancelReject cancelReject) throws Exception {
        // Same mapping as for executions. The remapped TicketID stays on the message even when the
        // lookup fails.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

        // if ticket found, set the SubID
        if (t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }

}
