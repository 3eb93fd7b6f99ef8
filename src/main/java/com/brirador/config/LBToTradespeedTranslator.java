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

/**
 * Translator that sends a fixed client ID and puts the suffix into the symbol field.
 */
public class LBToTradespeedTranslator extends Fix42Translator {

    private final static String CLIENT_ID = "1935";
    /**
     * Called to set tags related to this interface during processing of
     * new orders received from clients
     * @param ord new order message received from client
     * @return updated message
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder)super.setOrderSpecificData(ord);

        // set client id to 1935 on all orders
        ord.ClientID = CLIENT_ID;
        
        // concatenate the suffix to the symbol
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        return ord;
    }

    /**
     * Called to set tags related to this interface during processing of
     * order replacements received from clients
     * @param ord order replacement message received from client
     * @return updated message
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);

        // set client id to 1935 on all orders
        ord.ClientID = CLIENT_ID;
        
        // concatenate the suffix to the symbol
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        return ord;
    }

    /**
     * Called to set tags related to this interface during processing of
     * order cancels received from clients
     * @param ord order cancel message received from client
     * @return updated message
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);

        // set client id to 1935 on all orders
        ord.ClientID = CLIENT_ID;
        
        // concatenate the suffix to the symbol
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        return ord;
    }


    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        
        // The reply's map key is turned back into the outbound ticket ID before the ticket store
        // lookup.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {
            // Puts back the full stored symbol, since the outbound symbol had the suffix merged
            // in. SymbolSfx on the reply is left as received.
            exec.Symbol = t.getOrder().getSymbolWithSuffix();
        }
        
        return exec;
    }

    
    public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {
        
        // With no stored ticket, only the TicketID is changed.
        cr.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cr.getIncomingTicketIdMapKey());
        
        Ticket t = ZConnection.getTicketStore().get(cr.TicketID);
        if (t != null) {
            cr.setSymbol(t.getOrder().getSymbolWithSuffix());
        }
        
        return cr;
    }    
}
