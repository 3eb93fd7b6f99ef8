/*
 * Rewrites outbound orders, cancels and replaces so that a security known to the security master
 * is sent with its RIC as SecurityID and Symbol, IDSource "5" and no suffix. Orders and replaces
 * for such securities also get HandlInst "3", and everything then goes to BroadCortTranslator.
 * Returning executions and cancel rejects are re-keyed through TicketIDMapper and take the stored
 * order's symbol and suffix, without the base class.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import com.brirador.utils.SecurityMaster;

public class Fix42_RIC_SMF_CASHTranslator extends BroadCortTranslator{

    /**
     * Shared security master; a null lookup leaves the message as it came in.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();
    
    private final String className = this.getClass().getName();
    
    public Fix42_RIC_SMF_CASHTranslator() {
        super();
    }

    
    /**
     * SecurityID is assigned before copy() and Symbol is read from it on the copy, which is how
     * the RIC reaches Symbol.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

//Copy the order and change the Symbol field.
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (ZOrder) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            // Set only on the rewritten copy; an order whose symbol the security master lacks
            // keeps the HandlInst it came with.
            ord.HandlInst = "3";
        }

        return super.setOrderSpecificData(ord);

    }
    
    /**
     * Cancels get the RIC rewrite but no HandlInst.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        //Copy the order and change the Symbol field.
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderCancel) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
        }

        return super.setOrderCancelSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        //Copy the order and change the Symbol field.
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderReplace) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            // As with orders, HandlInst "3" applies only when the lookup succeeded.
            ord.HandlInst = "3";
        }

        return super.setOrderReplaceSpecificData(ord);
    }
    
    /**
     * Sets TicketID from the incoming map key; on a missing ticket it logs and returns with only
     * TicketID changed, otherwise it copies Symbol and SymbolSfx from the stored order.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t == null){
            Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
       ZOrder orig = (ZOrder)t.getOrder();
       if(orig != null){       
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
       } 
        return exec;
    }
    
    /**
     * Same steps as setExecutionSpecificData, using setSymbol for the symbol.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t == null){
            Log.error(className,"setCancelRejectSpecificData","orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = (ZOrder)t.getOrder();
        if(orig != null){       
            exec.setSymbol(orig.getSymbol());
            exec.SymbolSfx = orig.getSymbolSfx();
        }
        return exec;
    }


}
