/*
 * Builds outbound order, replace and cancel handling by chaining two other translators. Each
 * message first goes through the bct translator and then through the jrst translator, so jrst's
 * writes land last. Executions and cancel rejects are handled here instead. Their incoming map key
 * becomes the outbound order ticket ID, and the stored ticket's order SenderSubID fills
 * TargetSubID when found. Subclasses set fields before calling these methods, which makes their
 * values subject to both chained translators.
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

public class AutexToCitiTranslator extends AbstractTranslator {

    /**
     * Each instance owns its own pair of chained translators, created when the instance is
     * constructed.
     */
    protected CitiAEUSTranslator jrst = new CitiAEUSTranslator();
    protected BroadCortTranslator bct = new BroadCortTranslator();

    public AutexToCitiTranslator(){

         // Field initializers have already run, so both chained translators exist when this log
         // call executes.
         Log.notice(this.getClass().getName(), "constructor getVersion() ", this.getVersion());
    }

     @Override
    public String getVersion(){
        return "4.0_2";
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // bct runs first and jrst second, so if both write the same field, jrst's value is the one
        // kept. Swapping these lines would reverse that.
        ord = (ZOrder) bct.setOrderSpecificData(ord);
        // The cast expects jrst to return a ZOrder. Any other TicketMessage type would throw
        // ClassCastException.
        ord = (ZOrder) jrst.setOrderSpecificData(ord);
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // Replaces follow the same bct-then-jrst order, with the same cast expectation on each
        // result.
        ord = (OrderReplace) bct.setOrderReplaceSpecificData(ord);
        ord = (OrderReplace) jrst.setOrderReplaceSpecificData(ord);
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // Cancels use the same two-step chain, so jrst again has the last word on any shared
        // field.
        ord = (OrderCancel) bct.setOrderCancelSpecificData(ord);
        ord = (OrderCancel) jrst.setOrderCancelSpecificData(ord);
        return ord;
    }

    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // TicketID is remapped first, because the store lookup on the next line uses it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // When no ticket is stored, TargetSubID keeps its prior value and the execution is still
        // returned.
        if ( t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
        // Cancel rejects take the same remap, lookup and conditional copy as executions.
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if ( t != null) {
            cancelReject.TargetSubID = t.getOrder().SenderSubID;
        }
        return cancelReject;
    }

}
