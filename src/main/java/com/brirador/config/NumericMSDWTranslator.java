/*
 * Outbound orders, replaces and cancels get a fixed DeliverToSubID, TransactTime copied from
 * SendingTime and a blank Account on the copy that is returned. Inbound executions and cancel
 * rejects get their outbound ticket ID back and take Account from the stored original order.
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

/**
 *
 * This is the translator class for NUMERIC MSDW fix adapter
 *
 */

public class NumericMSDWTranslator extends AbstractTranslator {

    private static final String DELIVERTOSUBID = "DMA";

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
   	 throws Exception {
   	 // These fields are set on the incoming message before copy(). Account is blanked only on the
   	 // copy, which is what the caller gets.
   	 ord.setDeliverToSubID(DELIVERTOSUBID);
   	 ord.TransactTime= ord.SendingTime;
   	 ord = (OrderReplace)ord.copy();
   	 ord.Account="";
   	 return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
   	 ord.setDeliverToSubID(DELIVERTOSUBID);
   	 ord.TransactTime= ord.SendingTime;
   	 ord = (ZOrder) ord.copy();
   	 ord.Account="";
   	 return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
   	 ord.setDeliverToSubID(DELIVERTOSUBID);
   	 ord.TransactTime= ord.SendingTime;
   	 // CxlType is also blanked before the copy.
   	 ord.CxlType="";
   	 ord = (OrderCancel)ord.copy();
   	 ord.Account="";
   	 return ord;
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
   	 // Maps the incoming key to the outbound ticket ID and fetches that ticket. If none is stored,
   	 // the error is logged and the execution returns with only TicketID changed; otherwise Account
   	 // is filled from the original order.
   	 exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
   	 Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
   	 if (t == null) {
   		 Log.error("","setExecutionSpecificData" , "orig ticket is null TicketID "+exec.TicketID);
   		 return exec;
   	 }
   	 exec.Account = t.getOrder().Account;
   	 return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
   	 // Same lookup and Account fill as for executions.
   	 cancelReject.TicketID = TicketIDMapper.getInstance()
   			 .getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
   	 Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

   	 if (t == null) {
   		 Log.error("","setCancelRejectSpecificData" , "orig ticket is null TicketID "+cancelReject.TicketID);
   		 return cancelReject;
   	 }
   	 cancelReject.Account = t.getOrder().Account;
   	 
   	 return cancelReject;
    }

   
}
