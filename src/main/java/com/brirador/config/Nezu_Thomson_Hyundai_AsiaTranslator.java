/*
 * Prepares new, replace and cancel orders by stamping ISIN and exchange data from the security
 * master, shortening the symbol and then handing off to the parent translator. Inbound executions
 * and cancel rejects get the original symbol back from the stored ticket. Each outbound method
 * makes its edits before calling the parent, so the parent sees them. The symbol cut is applied to
 * the copy() result, which is what the parent receives.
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class Nezu_Thomson_Hyundai_AsiaTranslator extends Thomson_AsiaTranslator {
    protected SecurityMaster sm = SecurityMaster.getInstance();
    private static final String OLY_ISIN = "OLY_ISIN";

    private static final String EXCHANGE_CODE = "EXCHANGE_CODE";
    final String className = this.getClass().getName();
    
    
    public String getVersion() {
        return "4.0_0";
    }
    
    public Nezu_Thomson_Hyundai_AsiaTranslator() {
        Log.notice(className, " child constructor getVersion() ", getVersion());
    }
    
    
    /**
     * CASH is tested first, so a name containing both CASH and DMA gets "3"; a name containing
     * neither keeps its existing HandlInst.
     */
    private void setHandlInst(OrderMessage ordMsg) {
        String dest = ordMsg.getDestinationName();
        if (dest.indexOf("CASH") >= 0) {
            ordMsg.HandlInst = "3";
        } else if (dest.indexOf("DMA") >= 0) {
            ordMsg.HandlInst = "1";
        }

    }

    /**
     * Keeps the text before the first space, so "AB CD" becomes "AB"; a symbol with no space, or
     * one that starts with a space, is left as it is.
     */
    private void truncateSym(SymbolMessage symMsg) {

        String sym = symMsg.Symbol;
        int spcIndex = sym.indexOf(" ");
        if (spcIndex > 0) {
            symMsg.Symbol = sym.substring(0, spcIndex);
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // When no security is found, SecurityID, IDSource and the exchange fields keep their
        // incoming values, and only the handling, locate and symbol steps apply.
        if (sec != null) {

            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            // The same EXCHANGE_CODE value is written to both SecurityExchange and ExDestination.
            ord.SecurityExchange = ord.ExDestination =TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);


        }

        setHandlInst(ord);
        // LocateReqd is forced to N only for new orders; replace and cancel leave it alone.
        ord.LocateReqd = "N";
        // Shortening runs after the lookups above have used getSymbolWithSuffix, so those lookups
        // see the full symbol.
        ord = (ZOrder) ord.copy();
        truncateSym(ord);
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {

            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            ord.SecurityExchange = ord.ExDestination =TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
        }

        setHandlInst(ord);
        ord = (OrderReplace) ord.copy();
        truncateSym(ord);
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {

            ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
            ord.IDSource = "4";
            // Cancels set only SecurityExchange, not ExDestination, and skip HandlInst.
            ord.SecurityExchange =TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);

        }

        ord = (OrderCancel) ord.copy();
        truncateSym(ord);
        return super.setOrderCancelSpecificData(ord);
    }


    /**
     * Restores the stored order's symbol and suffix before the parent handles the execution; an
     * unknown ticket leaves them as received.
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t != null) {

            exec.Symbol = t.getOrder().Symbol;
            exec.SymbolSfx = t.getOrder().SymbolSfx;

        }
        return super.setExecutionSpecificData(exec);
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
            throws Exception {
        cancelReject.TicketID =
                TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t != null) {
            // The rejected cancel carries the stored order's symbol with its suffix.
            cancelReject.setSymbol(t.getOrder().getSymbolWithSuffix());
        }
        return super.setCancelRejectSpecificData(cancelReject);
    }
}
