/*
 * Places the RIC in SecurityID with IDSource "5" on outgoing orders, cancels and replaces whose
 * symbol the SecurityMaster knows. The copy that is sent carries the whole symbol-plus-suffix
 * string in Symbol and an empty SymbolSfx, and cancels also get an empty CxlType. The base
 * translator then completes each message. On the way back, executions and cancel rejects are
 * matched to the outbound ticket through TicketIDMapper and have Symbol and SymbolSfx restored
 * from the stored order, which splits the merged outbound symbol apart again.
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

public class FIX42_RIC_SMFTranslatorV3 extends BroadCortTranslator {

    /**
     * Singleton SecurityMaster; its lookup key is the same symbol-plus-suffix string that is later
     * written into Symbol.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = getClass().getName();

    public FIX42_RIC_SMFTranslatorV3() {
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Unknown symbols skip all rewriting and reach the base class as received.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            // Set on the received order before copy() is called, so the caller's object carries
            // the RIC identifiers too.
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            // make a copy of order and send the symbol with its suffix in Symbol
            ord = (ZOrder) ord.copy();
            // The suffix is folded into Symbol and then cleared, so it is not sent again in a
            // separate field.
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }

        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            // set SecurityID = RIC, IDSource=5
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            // make a copy of order and send the symbol with its suffix in Symbol
            ord = (OrderCancel) ord.copy();
            // CxlType is blanked on cancels only.
            ord.CxlType = "";
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }

        return super.setOrderCancelSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            // set SecurityID = RIC, IDSource=5
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            // make a copy of order and send the symbol with its suffix in Symbol
            ord = (OrderReplace) ord.copy();
            ord.Symbol = ord.getSymbolWithSuffix();
            ord.SymbolSfx = "";
        }

        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData( Execution exec )
            throws Exception {
        // The ticket store is keyed by the outbound ticket ID, so the incoming ID must be mapped
        // before the lookup.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // Without a stored ticket the error is logged, and the execution keeps its received symbol
        // fields.
        if (t == null) {
            Log.error(className, "setExecutionSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);

            return exec;
        }
        ZOrder orig = t.getOrder();

        if (orig != null) {
            // Restoring both fields replaces the merged outbound symbol with the original order's
            // separate values.
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }

        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData( CancelReject exec )
            throws Exception {
        // Same mapping as for executions, so the reject finds the ticket of the order it refers
        // to.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // A missing ticket leaves the reject's symbol fields as received.
        if (t == null) {
            Log.error(className, "setCancelRejectSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);

            return exec;
        }
        ZOrder orig = t.getOrder();

        if (orig != null) {
            // Symbol and SymbolSfx are restored from the original order, as on executions.
            exec.setSymbol(orig.getSymbol());
            exec.SymbolSfx = orig.getSymbolSfx();
        }

        return exec;
    }
}
