/*
 * Rewrites outbound new, replace and cancel messages before passing them to the Fix42Translator
 * parent, and repairs inbound executions and cancel rejects from the stored order. Each outbound
 * message is copied first. New and replace orders then get Account blanked and Currency from the
 * security master, and all three get their symbol and suffix rebuilt from the security's RIC code.
 * Inbound messages have TicketID mapped back to the outbound ticket, whose order supplies the
 * symbol and account.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class RBCTranslator extends Fix42Translator {

    private SecurityMaster sm = SecurityMaster.getInstance();

    // replaces symbol and suffix with the security's RIC code, if it has one
    private SymbolMessage setRICtoSym(SymbolMessage symMsgOrig) {
        // No copy is made here: the argument is changed and returned, which is why callers pass in
        // the result of copy(). A missing security, or a null or empty RIC, leaves Symbol and
        // SymbolSfx as they were.
        SymbolMessage symMsg = symMsgOrig;
        Security security = sm.getSecurity(symMsg.getSymbolWithSuffix());
        if ((security != null)) {
            String ric = security.ricCode;
            if (ric != null && !ric.equals("")){
                symMsg.Symbol = getRicSymbol(ric);
                symMsg.SymbolSfx = getRicSuffix(ric);
            }
        }
        return symMsg;
    }

    private void removeAccount(OrderMessage ord) {
        ord.Account = "";
    }

    /**
     * Cuts at the first dot, so "ABC.X" gives "ABC", and a RIC with no dot comes back whole.
     */
    private String getRicSymbol(String ric) {
        int i = ric.indexOf(".");
        if (i < 0) {
            return ric;
        }
        return ric.substring(0, i);
    }

    /**
     * "ABC.X" gives "X", "A.B.C" gives "B.C", and a RIC with no dot gives an empty suffix.
     */
    private String getRicSuffix(String ric) {
        int i = ric.indexOf(".");
        if (i < 0) {
            return "";
        }
        return ric.substring(i + 1, ric.length());
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace) ord.copy();
        removeAccount(ord);

        // currency from the security master
        Security security = sm.getSecurity(ord.getSymbolWithSuffix());
        // Currency is looked up by the pre-RIC symbol, so setRICtoSym must run after this. A
        // security missing from the master leaves Currency as it came.
        if (security != null) {
            ord.Currency = security.getCurrency();
        }

        return super.setOrderReplaceSpecificData((OrderReplace) setRICtoSym(ord));
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder) ord.copy();

        removeAccount(ord);

        // currency from the security master
        Security security = sm.getSecurity(ord.getSymbolWithSuffix());
        if (security != null) {
            ord.Currency = security.getCurrency();
        }

        return super.setOrderSpecificData((ZOrder) setRICtoSym(ord));

    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord = (OrderCancel) ord.copy();

        // Cancels only get the RIC rewrite; Account and Currency stay as they came.
        return super.setOrderCancelSpecificData((OrderCancel) setRICtoSym(ord));
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        // The venue's key maps back to the outbound ticket ID, which then keys the ticket store.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // Without a stored ticket only TicketID changes, and the parent is never called.
        if (t != null) {
            exec.Symbol = t.getOrder().getSymbol();
            exec.SymbolSfx = t.getOrder().getSymbolSfx();
            exec.Account = t.getOrder().Account;
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

        cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

        if (t != null) {
            // Here the symbol is set as one symbol-with-suffix string through setSymbol, rather
            // than as separate Symbol and SymbolSfx fields.
            cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
            cancelReject.Account = t.getOrder().Account;
        }

        return cancelReject;
    }
}
