/*
 * Adapts outbound orders, replaces and cancels, and maps inbound executions and cancel rejects
 * back. Each outbound message first gets its SecurityID from the security master's RIC when one
 * exists. New and replace orders then get ExDestination TO when the suffix is TO or the currency
 * is CAD, have PegDifference cleared unless OrdType is "P", and have a minimum quantity of 0 or
 * less changed to -1. After that, the message is copied, symbol and suffix are folded into Symbol,
 * and the result goes to the parent translator. Executions and cancel rejects are matched to the
 * original order's ticket, which restores the symbol and sets TargetSubID from the order's
 * SenderSubID.
 */
package com.brirador.config;

import com.brirador.base.Quant;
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

public class RBCCASHTranslator extends BroadCortTranslator {
    private final String className = this.getClass().getName();
    protected SecurityMaster sm = SecurityMaster.getInstance();

    public RBCCASHTranslator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    @Override
    public String getVersion() {
        return "1.0_09-24-2009";
    }

    /*
     * Canadian orders: when symbol.suffix = TO or currency = CAD, Exdest = TO
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // Runs on the caller's message, before the copy below.
        setSecurityID(ord);

        if (ord.SymbolSfx.equalsIgnoreCase("TO") || ord.Currency.equalsIgnoreCase("CAD")) {
            ord.ExDestination = "TO";
        }
        if (!(ord.OrdType.equals("P"))) {
            ord.PegDifference = Double.NaN;
        }

        if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
            ord.setMinQuantity(-1);
        }

        // The Symbol and SymbolSfx rewrite below works on the object returned by copy() and not on
        // the reference the caller passed in. For example, symbol RY with suffix TO ends up as the
        // copy's Symbol with an empty suffix.
        ord = (ZOrder) ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return super.setOrderSpecificData(ord);
    }

    /*
     * Canadian orders: when symbol.suffix = TO or currency = CAD, Exdest = TO
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
     
        setSecurityID(ord);

        if (ord.SymbolSfx.equalsIgnoreCase("TO") || ord.Currency.equalsIgnoreCase("CAD")) {
            ord.ExDestination = "TO";
        }
        if (!(ord.OrdType.equals("P"))) {
            ord.PegDifference = Double.NaN;
        }

        if (Quant.lessEquals(ord.getMinQuantity(), 0)) {
            ord.setMinQuantity(-1);
        }

        ord = (OrderReplace) ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return super.setOrderReplaceSpecificData(ord);
    }

    /*
     * Removes the SymbolSfx tag from outbound cancels
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        setSecurityID(ord);

        ord = (OrderCancel) ord.copy();
        ord.Symbol = ord.getSymbolWithSuffix();
        ord.SymbolSfx = "";

        return super.setOrderCancelSpecificData(ord);
    }

    /*
     * Restores the original symbol and sets TargetSubID from the original order's SenderSubID.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // TicketID is overwritten with the outbound order's ticket ID mapped from the incoming
        // key; the ticket-store lookup on the next line depends on this value.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // With no stored ticket, the execution is returned with only its TicketID changed.
        if (t == null) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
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

    @Override
    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // Cancel rejects are mapped by their ClOrdID, not by the incoming map key used for
        // executions.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());

        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        if (t == null) {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }

        ZOrder orig = t.getOrder();

        // Unlike executions, only Symbol is restored here; SymbolSfx is left as received.
        if (orig != null) {
            exec.setSymbol(orig.getSymbol());
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    /**
     * Looks up the security by symbol-with-suffix. A null or empty RIC leaves SecurityID and
     * IDSource untouched. Callers ignore the returned message because it is the same object passed
     * in.
     */
    private TicketMessage setSecurityID(SymbolMessage ord) {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

        String ricValue = sec.getRIC();

        if (ricValue != null && !ricValue.equals("")) {
            ord.SecurityID = ricValue;
            ord.IDSource = "5";
        }

        return ord;
    }
}
