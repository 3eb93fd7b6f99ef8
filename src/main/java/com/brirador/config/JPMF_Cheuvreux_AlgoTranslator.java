/*
 * Prepares outbound new, cancel and replace messages for an algorithmic destination, then undoes
 * that change on executions and cancel rejects coming back. Outbound messages get the security
 * master's RIC in place of the internal symbol and go on to the BroadCortTranslator parent. Orders
 * and replaces also get a currency and an ExDestination taken from the RIC's trailing suffix.
 * Cancels and replaces pick up the target-strategy field from the original order in the
 * ZConnection ticket store. Inbound messages are first remapped to the outbound ticket ID so that
 * the same store can supply the original symbol.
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

public class JPMF_Cheuvreux_AlgoTranslator extends BroadCortTranslator {
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();
    /**
     * User-defined field key under which the strategy is read from the original order and written
     * onto cancels and replaces.
     */
    private final int TARGET_STRATEGY = 847;

    public JPMF_Cheuvreux_AlgoTranslator() {
        super();
        Log.notice(this.getClass().getName(), "subclass getVersion() ", getVersion());
    }

    public String getVersion() {
        return "4.0_1";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // The lookup key is the internal symbol plus suffix, so it has to be read before Symbol
        // and SymbolSfx are overwritten below.
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord.Currency = sec.getCurrency();
            // ExDestination is whatever follows the last dot of the RIC, so ABC.L gives L, and a
            // RIC without a dot gives an empty string.
            ord.ExDestination = getStringAfterLastDelimeter(ord.SecurityID, ".");
            ord.Currency = sec.getCurrency();
            // Symbol and SymbolSfx are replaced on the object returned by copy(), not on the
            // incoming message, and that copy is what the parent receives.
            ord = (ZOrder) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
        } else {
            // On a failed lookup the message still goes to the parent with its original symbol;
            // only this log line records the miss.
            Log.error(className, "setOrderSpecificData", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid" + " " + ord.getClOrdID());
        }
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderCancel) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
        } else {
            Log.error(className, "setOrderCancelSpecificData", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid" + " " + ord.getClOrdID());
        }

        // get user defined fields from original ticket
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        // The strategy is copied only when the ticket, its order and a non-empty value all exist,
        // so otherwise the cancel keeps whatever it already carries.
        if (t != null) {
            ZOrder orig = t.getOrder();
            if (orig != null) {
                String strategy = orig.getUserDefinedField(TARGET_STRATEGY);
                if (strategy != null && strategy.length() > 0)
                    ord.setUserDefinedField(TARGET_STRATEGY, strategy);
            }
        }
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord.Currency = sec.getCurrency();
            ord.ExDestination = getStringAfterLastDelimeter(ord.SecurityID, ".");
            ord.Currency = sec.getCurrency();
            ord = (OrderReplace) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
        } else {
            Log.error(className, "setOrderReplaceSpecificData", "secmastr lookup failed for sym = " + ord.getSymbolWithSuffix() + " clordid" + " " + ord.getClOrdID());
        }

        //get user defined fields from original ticket
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder orig = t.getOrder();
            if (orig != null) {
                String strategy = orig.getUserDefinedField(TARGET_STRATEGY);
                if (strategy != null && strategy.length() > 0)
                    ord.setUserDefinedField(TARGET_STRATEGY, strategy);
            }
        }
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        // Inbound reports carry the broker-side key, and it must be mapped to the outbound order
        // ticket ID before the ticket store can be searched; the mapped ID stays on the message
        // even if the lookup below fails.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className, "setExecutionSpecificData", "orig ticket is null" + " " + "TicketID " + exec.TicketID);
            // Without an original ticket the execution is returned with the RIC still as its
            // symbol; the parent's execution handling is not called on either path.
            return exec;
        }

        //restore the symbol from the original order
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }
        return exec;

    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {

        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(className, "setCancelRejectSpecificData", "orig ticket is null" + " " + "TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            // Only Symbol is restored here, whereas executions also restore SymbolSfx.
            exec.setSymbol(orig.getSymbol());
        }
        return exec;

    }

    /**
     * Returns the trimmed text after the last occurrence of the delimiter, or an empty string when
     * the input is null, the delimiter is empty or absent, or the match is the first character.
     * For example, X.Y.Z with a dot gives Z and .Z gives an empty string.
     */
    private String getStringAfterLastDelimeter(String passedString, String delimeter) {
        String tmp = (passedString == null) ? "" : passedString.trim();

        if (delimeter.length() != 0) {

            int index = tmp.lastIndexOf(delimeter);
            if ((index > 0) && (tmp.length() > 0)) {
                tmp = tmp.substring(index + 1);

            } else {
                tmp = "";
            }
        } else {
            tmp = "";
        }

        return tmp;
    }

}
