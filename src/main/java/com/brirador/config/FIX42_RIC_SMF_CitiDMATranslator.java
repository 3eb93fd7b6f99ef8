/*
 * Rewrites outgoing orders, cancels and replaces for securities in the SecurityMaster so that the
 * RIC goes both into SecurityID, with IDSource "5", and into Symbol, with SymbolSfx emptied, on a
 * copy of the message. New orders and replaces also get HandlInst "1" when the symbol is found,
 * and have PegDifference set to NaN whether or not it was. The base translator then completes each
 * message. Executions and cancel rejects are mapped to the outbound ticket and have Symbol and
 * SymbolSfx restored from the stored order.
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

public class FIX42_RIC_SMF_CitiDMATranslator extends BroadCortTranslator {

    /**
     * SecurityMaster singleton, shared by every outgoing path here and by subclasses.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();
    /**
     * Holds the runtime class name, so a subclass instance logs under the subclass's name.
     */
    private final String className = getClass().getName();

    public FIX42_RIC_SMF_CitiDMATranslator() {
    }

    @Override
    public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception {
        // A null security means no rewrite, but the PegDifference step below still runs.
        Security sec = sM.getSecurity( ord.getSymbolWithSuffix());

        if ( sec != null ) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            // SecurityID is set on the received order before copy() is called, and the copy then
            // reads it to fill Symbol.
            ord = (ZOrder) ord.copy(); // make a copy of order and overwrite the
                                          // SEDOL tags with RIC tags
            ord.Symbol = ord.SecurityID; // ric gets sent in Symbol
            ord.SymbolSfx = "";

            // HandlInst "1" applies only when the symbol was found.
            ord.HandlInst = "1";
        }

        // suppress tag 211 (PegDifference)
        Log.notice( getClass().getName(), "setOrderSpecificData", "Suppressing tag 211" );

        // NaN is the value written to drop tag 211; it is applied to every new order, found or
        // not.
        ord.PegDifference = Double.NaN;

        return super.setOrderSpecificData( ord );
    }

    @Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception {
        Security sec = sM.getSecurity( ord.getSymbolWithSuffix());

        if ( sec != null ) {
            // set SecurityID = RIC, IDSource=5
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            // make a copy of order and overwrite the SEDOL tags with RIC tags
            ord = (OrderCancel) ord.copy();
            // Cancels get the RIC in Symbol but no HandlInst or PegDifference change.
            ord.Symbol = ord.SecurityID; // ric gets sent in Symbol
            ord.SymbolSfx = "";
        }

        return super.setOrderCancelSpecificData( ord );
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception {
        Security sec = sM.getSecurity( ord.getSymbolWithSuffix());

        if ( sec != null ) {
            // set SecurityID = RIC, IDSource=5
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            // make a copy of order and overwrite the SEDOL tags with RIC tags
            ord = (OrderReplace) ord.copy();
            ord.Symbol = ord.SecurityID; // ric gets sent in Symbol
            ord.SymbolSfx = "";

            ord.HandlInst = "1";
        }

        // suppress tag 211 (PegDifference)
        Log.notice( getClass().getName(), "setOrderSpecificData", "Suppressing tag 211" );

        // Same suppression as for new orders, run on every replace.
        ord.PegDifference = Double.NaN;

        return super.setOrderReplaceSpecificData( ord );
    }

    @Override
    public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception {
        // The incoming ticket ID is mapped to the outbound order's ID before the ticket-store
        // lookup.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // With no ticket, the error is logged and the execution returns with only its ticket ID
        // changed.
        if ( t == null ) {
            Log.error( className, "setExecutionSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID );

            return exec;
        }

        ZOrder orig = t.getOrder();

        if ( orig != null ) {
            // Restores the order's own symbol in place of the RIC that went out in Symbol; the
            // base class is not called.
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }

        return exec;
    }

    @Override
    public CancelReject setCancelRejectSpecificData( CancelReject exec ) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // A missing ticket leaves the reject's symbol fields as received.
        if ( t == null ) {
            Log.error( className, "setCancelRejectSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID );

            return exec;
        }

        ZOrder orig = t.getOrder();

        if ( orig != null ) {
            // Symbol and SymbolSfx are restored from the original order.
            exec.setSymbol( orig.getSymbol());
            exec.SymbolSfx = orig.getSymbolSfx();
        }

        return exec;
    }
}
