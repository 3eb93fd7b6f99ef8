/*
 * Copies SendingTime into TransactTime on new orders, replaces and cancels, and sends cancels with
 * an empty cancel type. Executions are matched to the outbound ticket through the ticket ID
 * mapper. When the ticket and its order are found, the execution is addressed to the order's
 * SenderSubID. The MAINFUND cancel-map translator sets its own fields before calling these
 * methods.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class Numeric_REGSHO_BroadCortTranslator extends AbstractTranslator {

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        ordReplace.TransactTime = ordReplace.SendingTime;
        return ordReplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel.TransactTime = ordCancel.SendingTime;
        ordCancel.setCxlType("");

        return ordCancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.TransactTime = order.SendingTime;
        return order;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) {
        // An unmatched key or a ticket without an order leaves TargetSubID unchanged.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
        ZOrder order = t != null ? t.getOrder() : null;
        if(order!=null){
            exec.TargetSubID = order.SenderSubID;
        }
        return exec;
    }

}
