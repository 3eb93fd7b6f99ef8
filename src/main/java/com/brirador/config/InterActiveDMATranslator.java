/*
 * Adapts messages for one DMA route on top of Fix42Translator's handling. New orders and replaces
 * get a constant destination and customer-or-firm value before the parent fills in the rest.
 * Cancels look up the original order's ticket so its account can travel in user-defined field 1.
 * Executions and cancel rejects are remapped to the outbound ticket ID and, when that ticket is
 * stored, addressed back to the original order's sender sub-ID.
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

public class InterActiveDMATranslator  extends Fix42Translator {
    /**
     * Destination written onto every new order and replace.
     */
    final String EX_DESTINATION = "SMART";
    /**
     * Value 0 is written to CustomerOrFirm on new orders and replaces.
     */
    final int CUSTOMER_OR_FIRM = 0;

    /**
     * Constructor
     */
    public InterActiveDMATranslator() {
        // Logs the version string once per instance so the running build can be identified from
        // the log.
        Log.notice(runtimeClassName, "version",  getVersion());
    }

    //Version:<version-number>_<latest-change-date>
    public String getVersion() {
        return "1.1_07-15-2009";
    }

    /**
     * The route's fields are set before delegating, so the parent sees them already in place.
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.ExDestination = EX_DESTINATION;
        order.CustomerOrFirm = CUSTOMER_OR_FIRM;
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace.ExDestination = EX_DESTINATION;
        ordReplace.CustomerOrFirm = CUSTOMER_OR_FIRM;
        return super.setOrderReplaceSpecificData(ordReplace);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // If no ticket is stored for the cancel's TicketID, the cancel goes back unchanged and
        // skips the parent's processing entirely.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setOrderCancelSpecificData()", "orig ticket is null for TicketID " + ord.TicketID);
            return ord;
        }
        ZOrder orig = t.getOrder();

        //get the account from the original ticket
        String tmp = orig.getAccount();

        //Package the message as is
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

        //After getting the desired behavior via super, add only what we want
        if (tmp != null && tmp.length() > 0) ord.setUserDefinedField(1, tmp);

        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The incoming key is mapped to the outbound order's ticket ID first, because the store
        // lookup below is keyed by that ID; the result is returned without the parent's execution
        // handling.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(exec.TicketID);
        // With no stored ticket, TargetSubID stays whatever the execution arrived with.
        if (t == null) {
            //return how ever it comes if no subid
        } else {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Same mapping and sub-ID routing as for executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = (Ticket) ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null) {
            //return how ever it comes if no subid
        } else {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
}
