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

import java.util.Arrays;
import java.util.List;

/**
 * 
 *  Translator that uses the Security Master File (SMF) to read the ticker
 *  symbol off of the local security object. This ticker is used as the
 *  symbol which is passed to the broker; if no ticker is configured the
 *  original symbol is kept.
 *
 */
public class EdgeSMFTranslator extends AbstractTranslator
{
    private final String className = getClass().getName();

    // user defined tag
    private final int TIF_TAG = 9876;
    /**
     * Only these two values of the TIF tag are moved into TimeInForce; any other value, or none,
     * leaves both the tag and TimeInForce as they are.
     */
    private List validList = Arrays.asList(new String[] { "R", "7" });

    /**
     * SMF Repository used to look up the ticker symbol of outgoing messages.
     */
    protected SecurityMaster sm = SecurityMaster.getInstance();

    public EdgeSMFTranslator()
    {

        Log.notice(className, " child getVersion() ", getVersion());

    }

    /**
     * Works on a copy of the message; the incoming message must not be
     * modified, otherwise a second translation would convert the symbol
     * again.
     * 
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        ord = (ZOrder) ord.copy();

        if (validList.contains(ord.getUserDefinedField(TIF_TAG)))
        {
            ord.TimeInForce = ord.getUserDefinedField(TIF_TAG);
            // The tag is blanked on the copy once its value has gone into TimeInForce.
            ord.setUserDefinedField(TIF_TAG, "");
        }

        // The SMF lookup uses the symbol with its suffix, so SymbolSfx is cleared only after the
        // ticker has been taken.
        ord.Symbol = getTicker(ord);

        // The ticker stands for symbol and suffix together, so the suffix is dropped.
        ord.SymbolSfx = "";

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception
    {
        ord = (OrderReplace) ord.copy();
        if (validList.contains(ord.getUserDefinedField(TIF_TAG)))
        {
            ord.TimeInForce = ord.getUserDefinedField(TIF_TAG);
            ord.setUserDefinedField(TIF_TAG, "");
        }

        ord.Symbol = getTicker(ord);

        ord.SymbolSfx = "";
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception
    {
        ord = (OrderCancel) ord.copy();
        ord.Symbol = getTicker(ord);

        ord.SymbolSfx = "";
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec)
            throws Exception
    {
        // The ticket store is keyed by the outbound order ticket ID, so the incoming ID is mapped
        // before the lookup.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
                exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null)
        {
            Log.error(className, "setExecutionSpecificData",
                    "orig ticket is null TicketID " + exec.TicketID);
            // With no ticket, the execution keeps the mapped TicketID but the broker's symbol.
            return exec;
        }

        ZOrder origOrd = t.getOrder();
        if (origOrd != null)
        {
            // Puts back the client's own symbol and suffix in place of the ticker that went to the
            // broker.
            exec.Symbol = origOrd.Symbol;
            exec.SymbolSfx = origOrd.SymbolSfx;
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(
            CancelReject cancelReject) throws Exception
    {
        cancelReject.TicketID = TicketIDMapper.getInstance()
                .getOutboundOrderTicketID(
                        cancelReject.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
        if (t == null)
        {
            Log.error(className, "setCancelRejectSpecificData",
                    "orig ticket is null TicketID " + cancelReject.TicketID);
            return cancelReject;
        }

        ZOrder origOrd = t.getOrder();
        if (origOrd != null)
            cancelReject.setSymbol(origOrd.Symbol);

        return cancelReject;
    }

    /**
     * Use SMF translation; falls back to the original symbol when no ticker
     * is configured.
     */
    protected String getTicker(SymbolMessage symMsg)
    {
        String sym = symMsg.getSymbolWithSuffix();
        Security sec = sm.getSecurity(sym);

        String tkr = null;

        if (sec != null)
        {
            tkr = sec.getTickerSymbol();
        }

        if (tkr == null || tkr.length() == 0)
        {

            Log.error(className, "getTicker()", "smf ticker empty for " + sym);

        }

        // A security that is unknown, or has a null or empty ticker, is logged and sent under its
        // symbol with suffix unchanged.
        return (tkr != null && tkr.length() > 0) ? tkr : sym;
    }

    public String getVersion()
    {
        return "4.0.3";
    }

}
