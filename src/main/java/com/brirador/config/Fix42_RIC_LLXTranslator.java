/*
 * Builds outbound orders, cancels and replaces as copies that name a known security by RIC with
 * IDSource "5" and set TransactTime from SendingTime. Unlike the translators that extend
 * BroadCortTranslator, it returns the copy directly and never calls a base class. Orders and
 * replaces also get minimum and display quantities of -1. Cancels and replaces carry user-defined
 * field 847, taken from the order on the stored ticket that matches the incoming TicketID.
 * Returning executions and cancel rejects are copied, re-keyed through TicketIDMapper and given
 * the stored order's symbol.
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

public class Fix42_RIC_LLXTranslator extends AbstractTranslator {

    /**
     * User-defined field number copied from the stored order onto cancels and replaces.
     */
    private static final int TARGET_STRATEGY_TAG = 847;
    
    protected SecurityMaster sM = SecurityMaster.getInstance();
    
    private final String className = this.getClass().getName();
    
    public Fix42_RIC_LLXTranslator() {
        super();
    }

    
    /**
     * Works on a copy; the RIC rewrite and HandlInst "1" apply only when the security master knows
     * the symbol, while the quantity and time settings apply to every order.
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        ZOrder ord = (ZOrder)order.copy();
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

//Change the Symbol field to the RIC.
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            
            // An empty RIC still becomes SecurityID with IDSource "5", but Symbol keeps its
            // original value and a notice is logged.
            if(ord.SecurityID.length() > 0) {
                ord.Symbol = ord.SecurityID;
            } else {
                Log.notice(this.getClass().getName(), "setOrderSpecificData()", "There is no RIC value for this symbol " + ord.Symbol);
            }
            
            // SymbolSfx is cleared even when the RIC was empty.
            ord.SymbolSfx= "";
            ord.HandlInst = "1";
        }
        // -1 is written to both quantities whether or not the security was found.
        ord.setMinQuantity(-1);
        ord.setDisplayQuantity(-1);
        ord.TransactTime = ord.SendingTime;
        
        return ord;
        
    }
    
    /**
     * Same RIC rewrite as orders, without HandlInst or quantity changes; CxlType is set to an
     * empty string.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        OrderCancel ord = (OrderCancel)order.copy();
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        //Change the Symbol field to the RIC.
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            
            if(ord.SecurityID.length() > 0) {
                ord.Symbol = ord.SecurityID;
            } else {
                Log.notice(this.getClass().getName(), "setOrderSpecificData()", "There is no RIC value for this symbol " + ord.Symbol);
            }
            
            ord.SymbolSfx= "";

        }
        
        ord.TransactTime = ord.SendingTime;
        ord.setCxlType("");
        
        // Looked up by the TicketID of the message passed in; a missing ticket or stored order
        // leaves field 847 as it was copied.
        Ticket t = ZConnection.getTicketStore().get(order.TicketID);
        if (t != null) {
            ZOrder zorder = (ZOrder) t.getOrder();
            if (zorder != null) {
                ord.setUserDefinedField(TARGET_STRATEGY_TAG, zorder
                        .getUserDefinedField(TARGET_STRATEGY_TAG));
            }
        }
        
        return ord;
    }
    
    /**
     * Combines the order path (RIC rewrite, HandlInst "1", -1 quantities, TransactTime) with the
     * cancel path's copy of field 847.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {

        OrderReplace ord = (OrderReplace)order.copy();
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        //Change the Symbol field to the RIC.
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            
            if(ord.SecurityID.length() > 0) {
                ord.Symbol = ord.SecurityID;
            } else {
                Log.notice(this.getClass().getName(), "setOrderSpecificData()", "There is no RIC value for this symbol " + ord.Symbol);
            }
            
            ord.SymbolSfx= "";
            ord.HandlInst = "1";

        }
        ord.setDisplayQuantity(-1);
        ord.setMinQuantity(-1);
        ord.TransactTime = ord.SendingTime;
        
        Ticket t = ZConnection.getTicketStore().get(order.TicketID);
        if (t != null) {
            ZOrder zorder = (ZOrder) t.getOrder();
            if (zorder != null) {
                ord.setUserDefinedField(TARGET_STRATEGY_TAG, zorder
                        .getUserDefinedField(TARGET_STRATEGY_TAG));
            }
        }
        
        return ord;
    }
    
    /**
     * Copies the execution, sets TicketID from the incoming map key through TicketIDMapper and
     * restores Symbol and SymbolSfx from the stored order.
     */
    public TicketMessage setExecutionSpecificData(Execution execu) throws Exception {
        
        Execution exec = (Execution)execu.copy();
        
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        
        // With no stored ticket the copy is returned with only TicketID changed, so the
        // setMinQuantity(-1) below is skipped.
        if(t == null){
            
            Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
            
            return exec;
        }
        
        ZOrder orig = (ZOrder)t.getOrder();
        
        if(orig != null){
                        
            exec.Symbol = orig.getSymbol();
            
            exec.SymbolSfx = orig.getSymbolSfx();
        
        } 
        
        // Reached whether or not the stored ticket held an order.
        exec.setMinQuantity(-1);
        
        return exec;
        
    }
    
    /**
     * Like setExecutionSpecificData, but only Symbol is restored, and SymbolSfx and the minimum
     * quantity stay as copied.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject execu) throws Exception {
        CancelReject exec = (CancelReject)execu.copy();
        
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        
        if(t == null){
            
            Log.error(className,"setCancelRejectSpecificData","orig ticket is null TicketID " + exec.TicketID);
            
            return exec;
        }
        
        ZOrder orig = (ZOrder)t.getOrder();
        
        if(orig != null){
            
            exec.setSymbol(orig.getSymbol());
        
        } 
        
        return exec;
    }

}
