/*
 * Before the FIX 4.2 parent translation, copies outbound new orders, replaces and cancels and sets
 * their symbol from the security master's EXCHSYMBOL column, clearing the suffix. Inbound
 * executions and cancel rejects are matched to their ticket through TicketIDMapper and the ticket
 * store, and take the symbol of the ticket's stored order. Unlike the futures translators, there
 * is no security-type check: any message passes, and a missing security or blank column only logs
 * and keeps the symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class ScotiaExchSymbolTranslator extends Fix42Translator {

    private SecurityMaster sm = SecurityMaster.getInstance();

    private final String EXCHANGESYMBOL = "EXCHSYMBOL";

    public ScotiaExchSymbolTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.1_01-16-2013";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{   
        // The rewrite is applied to the object returned by copy(), then handed to the parent.
        ord = (ZOrder) ord.copy();
        ord = (ZOrder) setSymbolFromExchColumn(ord);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {        
        ord = (OrderReplace) ord.copy();
        ord = (OrderReplace) setSymbolFromExchColumn(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{          
        ord = (OrderCancel) ord.copy();
        ord = (OrderCancel) setSymbolFromExchColumn(ord);
        return super.setOrderCancelSpecificData(ord);
    }
    public TicketMessage setExecutionSpecificData(Execution exec)
    {
        // The incoming map key becomes the outbound ticket ID. A missing ticket or stored order
        // returns the execution with only TicketID set.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if(orig == null)
            return exec;   
        exec.Symbol = orig.Symbol;
        exec.SymbolSfx = orig.SymbolSfx;
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // Builds the result without calling the parent's cancel-reject handling. The reject's
        // ClOrdID is mapped to the ticket, and only the symbol (not the suffix) is restored from
        // the stored order.
        exec.TicketID =
        TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if(orig == null)
            return exec;   
        exec.setSymbol(orig.getSymbol());
        return exec;
    }

    /**
     * Takes the EXCHSYMBOL value as it stands, since trimming is used only for the emptiness test.
     * A missing security or blank column is logged and the order is returned unchanged.
     */
    private SymbolMessage setSymbolFromExchColumn(SymbolMessage ord){
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null) {
            String exchSymbol = sec.getValue(EXCHANGESYMBOL);
            if(exchSymbol != null && exchSymbol.trim().length() >0) {
                ord.Symbol = exchSymbol;
                ord.SymbolSfx = "";
            }else {
                Log.notice(runtimeClassName, "setSymbolFromExchColumn()", "Exchsymbol column is null for Symbol" + ord.getSymbolWithSuffix());
            }
        }
        else {
            Log.notice(runtimeClassName, "setSymbolFromExchColumn()", "Security is null for Symbol" + ord.getSymbolWithSuffix());
        }
        return ord;
        }

}
