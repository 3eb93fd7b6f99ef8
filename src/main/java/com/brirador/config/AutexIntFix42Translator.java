/*
 * Works on the result of copy() for outgoing new orders, replaces and cancels. When IDSource is 2,
 * it uppercases SecurityID, uses it as Symbol and clears SymbolSfx before BroadCortTranslator
 * handles the message. Orders and replaces with Side 5 or 6 also get LocateReqd N. Incoming
 * executions and cancel rejects have TicketID remapped from the incoming map key. When the ticket
 * exists, the stored order supplies TargetSubID and Symbol, plus SymbolSfx on executions.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

// For security IDs of source 2, the symbol is set to the security ID
public class AutexIntFix42Translator extends BroadCortTranslator
{

    private final static String N = "N";
    
    /**
     * Changes symMsg in place and returns it, so callers can cast the result back to the type they
     * passed in. IDSource must be non-null, and with IDSource 2 SecurityID must be non-null too.
     * Example: SecurityID abc123 becomes ABC123 in both SecurityID and Symbol, and SymbolSfx
     * becomes empty.
     */
    private SymbolMessage setSecIDToSym(SymbolMessage symMsg)
    {
        if (symMsg.IDSource.equals("2"))
        {
                String securityID = symMsg.SecurityID;
                symMsg.SecurityID = securityID.toUpperCase();
                symMsg.Symbol = symMsg.SecurityID;
                symMsg.SymbolSfx = "";
        }
        return symMsg;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    { 
        // All later changes act on the copy, and the copy is what gets passed to the parent.
        ord = (ZOrder)ord.copy();
        
        if (ord.Side.equalsIgnoreCase("5") ||
            ord.Side.equalsIgnoreCase("6"))
            ord.LocateReqd = N;

        // The cast back to ZOrder holds because setSecIDToSym returns the same object it was
        // given.
        return super.setOrderSpecificData((ZOrder)setSecIDToSym(ord));
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        ord = (OrderReplace)ord.copy();
                
        if (ord.Side.equalsIgnoreCase("5") ||
            ord.Side.equalsIgnoreCase("6"))
            ord.LocateReqd = N;

         return super.setOrderReplaceSpecificData((OrderReplace)setSecIDToSym(ord));
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        // Cancels get no LocateReqd change, only the symbol rewrite on the copy.
        ord = (OrderCancel)ord.copy();
        
        return super.setOrderCancelSpecificData((OrderCancel)setSecIDToSym(ord));
    }

    /**
     * Set target subID, symbol and symbol suffix in incoming Execution from the original order.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
			// Symbol and SymbolSfx are taken from the stored order, replacing whatever the
			// execution carried.
			exec.Symbol = t.getOrder().Symbol;
			exec.SymbolSfx = t.getOrder().SymbolSfx;
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
    	Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		
    	if (t != null) {
    	    cancelReject.TargetSubID = t.getOrder().SenderSubID;
			// Only Symbol is copied here, through setSymbol; SymbolSfx stays as received.
			cancelReject.setSymbol(t.getOrder().Symbol);
    	}

        return cancelReject;
    }

    public String getVersion() {
        return "4.0_2";
    }


}
