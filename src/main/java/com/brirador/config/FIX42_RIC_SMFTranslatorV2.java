/*
 * Sends outgoing orders, cancels and replaces with the security's RIC in SecurityID and IDSource
 * "5" when the SecurityMaster knows the symbol, then hands the message to the base translator.
 * Symbol and SymbolSfx are not taken from the security record, and cancels also have CxlType
 * blanked on the copy. Unknown symbols pass through unchanged. Responses take the reverse path:
 * executions and cancel rejects are mapped to the outbound ticket ID and take their symbol from
 * the order stored under that ticket.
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

public class FIX42_RIC_SMFTranslatorV2 extends BroadCortTranslator {

    /**
     * SecurityMaster singleton used for every outgoing lookup, keyed by symbol plus suffix.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();

    private final String className = getClass().getName();

    public FIX42_RIC_SMFTranslatorV2() {
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Null means the symbol is unknown; the order then goes to the base class with no
        // identifier fields set.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            // set SecurityID = RIC, IDSource=5
            ord.SecurityID = sec.getRIC();
            // These assignments hit the received order before copy() is called, so the caller's
            // object also carries the RIC identifiers.
            ord.IDSource = "5";

            // make a copy of order; Symbol and SymbolSfx stay as received
            ord = (ZOrder) ord.copy();
            // Symbol and SymbolSfx are set from the copy's own getters rather than from the
            // security record.
            ord.Symbol = ord.getSymbol();
            ord.SymbolSfx = ord.getSymbolSfx();
        }

        return super.setOrderSpecificData(ord);
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());

        if (sec != null) {
            // set SecurityID = RIC, IDSource=5
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            // make a copy of order; Symbol and SymbolSfx stay as received
            ord = (OrderCancel) ord.copy();
            ord.Symbol = ord.getSymbol();
            // CxlType is blanked only on cancels; new orders and replaces keep theirs.
            ord.CxlType = "";
            ord.SymbolSfx = ord.getSymbolSfx();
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

            // make a copy of order; Symbol and SymbolSfx stay as received
            ord = (OrderReplace) ord.copy();
            ord.Symbol = ord.getSymbol();
            ord.SymbolSfx = ord.getSymbolSfx();
        }

        return super.setOrderReplaceSpecificData(ord);
    }

    @Override
    public TicketMessage setExecutionSpecificData( Execution exec )
            throws Exception {
        // Maps the incoming key to the outbound order's ticket ID, which the ticket-store lookup
        // then uses.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // A missing ticket is logged, and the execution returns with its mapped ID but unchanged
        // symbol fields.
        if ( t == null ) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);

            return exec;
        }
        ZOrder orig = t.getOrder();

        // Symbol and suffix are copied back from the order held in the ticket; unlike the order
        // paths, the base class is not called.
        if ( orig != null ) {
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }

        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData( CancelReject exec ) throws Exception {
        // Same mapping as for executions, so a reject is tied to the ticket of the order it refers
        // to.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if ( t == null ) {
            Log.error(className, "setCancelRejectSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);

            return exec;
        }

        ZOrder orig = t.getOrder();

        if ( orig != null ) {
            // Only Symbol is restored; SymbolSfx keeps the value the reject arrived with.
            exec.setSymbol(orig.getSymbol());
        }

        return exec;
    }
}
