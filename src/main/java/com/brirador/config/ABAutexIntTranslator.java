/*
 * Extends the CUSIP-based translator for a destination that expects the security ID in the Symbol
 * field as well. For outbound order, replace and cancel messages, the parent first runs on the
 * caller's object and fills SecurityID. A copy is then taken, its Symbol is overwritten with the
 * upper-cased SecurityID, and its suffix is cleared. Only that copy is returned. For executions
 * and cancel rejects, the symbol is taken from the stored outbound order before the parent sets
 * TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class ABAutexIntTranslator extends ABAutex42SMFTranslator {

    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord) throws Exception {
        super.setOrderSpecificData(ord);
        // The parent's result is discarded, because copying after super means the copy already
        // carries the SecurityID set there. setSecIDToSym then edits only what copy() returned.
        ord = (com.brirador.message.ZOrder)ord.copy();
        return (ZOrder)setSecIDToSym(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace ord) throws Exception {
        super.setOrderReplaceSpecificData(ord);
        ord = (com.brirador.message.OrderReplace)ord.copy();
        return (OrderReplace)setSecIDToSym(ord);
    }

    public TicketMessage setOrderCancelSpecificData(com.brirador.message.OrderCancel ord) throws Exception {
        super.setOrderCancelSpecificData(ord);
        ord = (com.brirador.message.OrderCancel)ord.copy();
        return (OrderCancel)setSecIDToSym(ord);
    }

    public TicketMessage setExecutionSpecificData(com.brirador.message.Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t != null) {
            // Skipped when the ticket is missing, in which case the execution keeps whatever
            // symbol it arrived with.
            exec.Symbol = t.getOrder().Symbol;
            exec.SymbolSfx = t.getOrder().SymbolSfx;

        }
        return super.setExecutionSpecificData(exec);
    }


	public com.brirador.message.CancelReject setCancelRejectSpecificData(com.brirador.message.CancelReject cancelReject) throws Exception{

        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if(t != null)
            cancelReject.setSymbol(t.getOrder().Symbol);
        return super.setCancelRejectSpecificData(cancelReject);
    }

    private SymbolMessage setSecIDToSym(SymbolMessage symMsg){
        //symbol and sec id are sent the same
        symMsg.Symbol = symMsg.SecurityID = symMsg.SecurityID.toUpperCase();
        symMsg.SymbolSfx = "";
        return symMsg;
    }

}
