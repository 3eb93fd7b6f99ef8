/*
 * Adds user-defined field 6061 with the value "SOR" to new orders before the parent translator
 * handles them. Replaces and cancels are left entirely to the parent. Executions and cancel
 * rejects skip the parent. Their TicketID is remapped from the incoming key, and the stored
 * ticket's order SenderSubID fills TargetSubID when found. The constructor logs the fixed version
 * string.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class AutexToBearDMATranslator extends AutexFix42Translator {
   
    public AutexToBearDMATranslator() {

        // getVersion dispatches to this class's override even during construction. Because the
        // override returns a literal, it needs no initialized fields.
        Log.notice(this.getClass().getName(), "constructor getVersion() ", this.getVersion());
    }

    @Override
   public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
      // Only new orders get this field. Replaces and cancels are not overridden here.
      ord.setUserDefinedField(6061, "SOR");
      return super.setOrderSpecificData(ord);
    }
    
    
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec)
    throws Exception {
        // Remapped first, because the ticket-store lookup below uses this TicketID.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // Without a stored ticket, TargetSubID is left as it was.
        if ( t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
    throws Exception {
        // Same remap-then-lookup path as executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if ( t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }
    
    
     @Override
    public String getVersion(){
        return "4.0_2";
    }
}
