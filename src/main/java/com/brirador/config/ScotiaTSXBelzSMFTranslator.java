/*
 * Adds one step after the TSX parent's cancel-reject handling. The reject's ClOrdID is mapped to
 * the outbound ticket, and when that ticket has no pending replace and holds a latest cancel, the
 * reject takes that cancel's ClOrdID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class ScotiaTSXBelzSMFTranslator extends TSXBelzbergSMFTranslator {

    public ScotiaTSXBelzSMFTranslator() {
        super();
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
        throws Exception
    {
        // The parent runs first, so the ClOrdID it leaves on the reject is the one used for the
        // ticket lookup.
        cancelReject = super.setCancelRejectSpecificData(cancelReject);
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(ticketID);

        if (t != null) {
            // A missing ticket, a pending replace or no recorded cancel leaves the parent's
            // ClOrdID unchanged.
            if (!t.isReplaceRequested()) {
                OrderCancel orderCancel = t.getLatestOrderCancel();
                if (orderCancel != null)
                    cancelReject.setClOrdID(orderCancel.getClOrdID());
            }
        }
        return cancelReject;
    }
}
