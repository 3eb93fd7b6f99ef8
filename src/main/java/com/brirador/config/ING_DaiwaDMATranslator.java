/*
 * Adds the security master's SEDOL as SecurityID on outbound orders, cancels and replaces, and
 * folds the symbol suffix into Symbol before BroadCortTranslator handles them. For inbound
 * executions and cancel rejects, it finds the stored order ticket through TicketIDMapper and
 * copies back the original order's symbol fields and SenderSubID, so the caller sees the symbol it
 * sent.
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
import com.brirador.utils.TranslatorUtil;

public class ING_DaiwaDMATranslator extends BroadCortTranslator {
    /**
     * Column name given to the security master, both to check that a SEDOL exists and to read it.
     */
    private final String SEDOL_COLUMN = "SEDOL";

    protected SecurityMaster sm = SecurityMaster.getInstance();

    public ING_DaiwaDMATranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0_04-21-2009";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // SecurityID and IDSource are written onto the caller's object. The symbol folding below
        // goes only onto the object returned by copy(), and that object is what the superclass
        // receives.
        ord = (ZOrder) setSecurityID(ord);

        ord = (ZOrder) ord.copy();
        // The suffix is merged into Symbol and SymbolSfx is cleared, so the superclass finds the
        // combined symbol in one field.
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) setSecurityID(ord);

        ord = (OrderCancel) ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) setSecurityID(ord);

        ord = (OrderReplace) ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // The outbound ticket ID is resolved from the incoming key before the store lookup. This
        // method returns without calling the superclass.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);
            // With no stored ticket, the execution goes on with the mapped TicketID but with its
            // symbol and TargetSubID unchanged.
            return exec;
        }

        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // Matches the same way as for executions, but by ClOrdID. Only Symbol is restored;
        // SymbolSfx stays as received.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    private TicketMessage setSecurityID(SymbolMessage ord) {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // Both lookups use the suffixed symbol. A null or empty SEDOL cell leaves the message
        // untouched. "2" is the IDSource value that the IOI translator also maps to SEDOL.
        String sedolValue = sm.get(ord.getSymbolWithSuffix(), SEDOL_COLUMN);
        if (sedolValue != null && !sedolValue.equals("")) {
            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), SEDOL_COLUMN);
            ord.IDSource = "2";            
        }        
        return ord;
    }
}
