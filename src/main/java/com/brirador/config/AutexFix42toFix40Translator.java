/*
 * Before the inherited cancel-reject handling runs, a reject whose OrdStatus is 4 or 8 takes the
 * status of the ticket found through its ClOrdID. A null status, any other status or a missing
 * ticket leaves OrdStatus unchanged. Every reject then goes through the parent, which remaps
 * TicketID and sets TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * For cancel rejects with OrdStatus 4 or 8, the status is replaced with the ticket's status.
 */
public class AutexFix42toFix40Translator extends AutexFix42Translator
{

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        Log.notice(getClass().getName(), "setCancelRejectSpecificData()", "Inspecting OrdStatus " + cancelReject.OrdStatus);

        Ticket t;
        String ordStatus = cancelReject.OrdStatus;
        if (ordStatus != null) {
            if (ordStatus.equals("4") || ordStatus.equals("8")) {
                Log.debug(getClass().getName(), "", cancelReject.OrderID + " Reject received with OrdStatus="+ordStatus+", overwriting with ticket's status of ");
                // This lookup keys on ClOrdID, not the incoming map key the parent uses, and the
                // parent overwrites TicketID afterwards.
                cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getClOrdID());
                t = ZConnection.getTicketStore().get(cancelReject.TicketID);

                if (t != null) {
                    cancelReject.OrdStatus = t.getStatus();
                    Log.debug(getClass().getName(), "", cancelReject.OrderID + " overwritten with ticket's status of " + t.getStatus());
                }
            }
        }

        return super.setCancelRejectSpecificData(cancelReject);

    }

}
