/*
 * Rewrites outbound orders, cancels and replaces so that a security found in the security master
 * is sent with its SEDOL as SecurityID (IDSource "2") and its RIC as Symbol, with no suffix.
 * Orders and replaces also take ExDestination from the text after the last dot of the rewritten
 * symbol, and all three then pass to BroadCortTranslator. Returning executions and cancel rejects
 * are re-keyed through TicketIDMapper and given the symbol and suffix of the order on the stored
 * ticket, without going through the base class.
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
import com.brirador.utils.TranslatorUtil;

public class Fix42_RIC_EXDEST_SMFTranslator extends BroadCortTranslator{

    /**
     * Shared security master; each outbound method looks up the symbol with suffix here, and a
     * null result sends the message to the base class with its symbol fields as they came in.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();
    
    /**
     * Used as the source name in this class's log calls.
     */
    private final String className = this.getClass().getName();
    
    public Fix42_RIC_EXDEST_SMFTranslator() {
        super();
    }

    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        // SecurityID and IDSource are written on the caller's order before copy() is called;
        // Symbol, SymbolSfx and ExDestination are written only on the copy.
        if (sec != null) {
            String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID = sedol;
            ord.IDSource = "2";
            //Copy the order and change the Symbol field.
            ord = (ZOrder) ord.copy();
            ord.Symbol = sec.getRIC();
            ord.SymbolSfx = "";
            // getSymbolWithSuffix is read from the copy after Symbol and SymbolSfx have been
            // replaced, so the exchange code is cut from the rewritten symbol.
            ord.ExDestination = getMyExDest( ord.ExDestination, ord.getSymbolWithSuffix());
        }

        return super.setOrderSpecificData(ord);

    }
    
    /**
     * Cancels get the same SEDOL and RIC rewrite but keep the ExDestination they arrived with.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID = sedol;
            ord.IDSource = "2";

            //Copy the order and change the Symbol field.
            ord = (OrderCancel) ord.copy();
            ord.Symbol = sec.getRIC();
            ord.SymbolSfx = "";
        }

        return super.setOrderCancelSpecificData(ord);
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        
        if (sec != null) {
            String sedol = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), "SEDOL");
            
            ord.SecurityID = sedol;
            ord.IDSource = "2";

            //Copy the order and change the Symbol field.
            ord = (OrderReplace) ord.copy();
            ord.Symbol = sec.getRIC();
            ord.SymbolSfx = "";
            ord.ExDestination = getMyExDest(ord.ExDestination, ord.getSymbolWithSuffix());
        }

        return super.setOrderReplaceSpecificData(ord);
    }
    
    /**
     * Updates the execution in place and does not hand it to the base class; with no stored ticket
     * it is logged and returned with only TicketID changed.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if(t == null){
            Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
       // Symbol and suffix are copied from the order held on the stored ticket, so the execution
       // carries whatever symbol that order holds.
       ZOrder orig = (ZOrder)t.getOrder();
       if(orig != null){       
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
       } 
        return exec;
    }
    
    /**
     * Same steps as setExecutionSpecificData, with the symbol written through setSymbol.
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
    
    /**
     * Returns the text after the last dot of sym, or exdest unchanged: "ABC.XY" gives "XY", "ABC."
     * gives an empty string, and a null, empty or dotless sym gives exdest.
     */
    private String getMyExDest(String exdest, String sym) {
        String retVal = exdest;
        int index = (sym == null) ? -1 : sym.lastIndexOf(".");
        if(sym != null && sym.length() != 0 && index != -1) {
            try {
                retVal = sym.substring(index + 1);
            } catch (Exception e) {
                // On any exception the notice is logged and exdest is returned.
                Log.notice(className, "getMyExDest()", "Error occured in setting ExDesintation " + e);
            }
        }
        return retVal;
    }

}
