/*
 * Fills outbound orders, replaces and cancels with data from the SecurityMaster singleton and the
 * ticket store, then hands each one to the Fix42Translator superclass. Executions and cancel
 * rejects are remapped to the outbound ticket and take its original order's SenderSubID as
 * TargetSubID. For every order type the security is looked up by symbol with suffix. SEDOL and
 * field 207 (and currency, for orders and replaces) are written on the passed-in message first.
 * Only after that is copy() taken, and SenderSubID is set on the copy.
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

public class TROWE_BLP_Translator extends Fix42Translator {
    /**
     * Each order path uses this to fetch the Security by symbol with suffix, and dereferences the
     * result at once.
     */
    private SecurityMaster securityMaster = SecurityMaster.getInstance();

    public TROWE_BLP_Translator() {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() {
        return "1.0_01-27-2010";
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        Security sec = securityMaster.getSecurity(order.getSymbolWithSuffix());
        order = (ZOrder)setTags(order, sec);
        // Currency is overridden only by a non-blank security master value; otherwise the order
        // keeps its own.
        if (sec.getCurrency() != null && sec.getCurrency().trim().length() > 0) {
            order.Currency = sec.getCurrency();
        }
        setTag207(order, sec);
        // The edits above were made on the caller's order; SenderSubID below goes only on the
        // object copy() returns, which is what the superclass gets.
        order = (ZOrder)order.copy();
        setSenderSubID(order);
        return super.setOrderSpecificData(order);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
        Security sec = securityMaster.getSecurity(ordReplace.getSymbolWithSuffix());
        ordReplace = (OrderReplace)setTags(ordReplace, sec);
        if (sec.getCurrency() != null && sec.getCurrency().trim().length() > 0) {
            ordReplace.Currency = sec.getCurrency();
        }
        setTag207(ordReplace, sec);
        ordReplace = (OrderReplace)ordReplace.copy();
        setSenderSubID(ordReplace);
        return super.setOrderReplaceSpecificData(ordReplace);

    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        Security sec = securityMaster.getSecurity(ordCancel.getSymbolWithSuffix());
        // Cancels get SEDOL and field 207 like orders, but no currency override.
        ordCancel = (OrderCancel)setTags(ordCancel, sec);
        setTag207(ordCancel, sec);
        ordCancel = (OrderCancel)ordCancel.copy();
        setSenderSubID(ordCancel);
        return super.setOrderCancelSpecificData(ordCancel);
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Rectify TicketID (find yours, not the starting App's TicketID)
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

        // The lookup needs the remapped ID, so it must follow the mapper call.
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        // Without the original ticket the execution goes out with only its TicketID changed, and
        // the superclass is not called on this path either.
        if (t == null) {
            Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject exec) throws Exception {
        // The mapper key here is the reject's ClOrdID, not the incoming ticket map key used for
        // executions.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
        if (t == null) {
            Log.error(runtimeClassName, "setCancelRejectSpecificData", "orig ticket is null TicketID " + exec.TicketID);
            return exec;
        }
        ZOrder orig = t.getOrder();
        if (orig != null) {
            exec.TargetSubID = orig.SenderSubID;
        }
        return exec;
    }

    /**
     * Writes a non-blank SEDOL into SecurityID with IDSource "2" on the same message it returns; a
     * blank SEDOL only logs.
     */
    private TicketMessage setTags(SymbolMessage ord, Security sec) {

        String sedol = sec.getValue("SEDOL");
        if (sedol != null && sedol.trim().length() > 0) {
            ord.SecurityID = sedol;
            ord.IDSource = "2";
        } else {
            Log.notice(getClass().getName(), "setTag() ",
                       "SMF column SEDOL is empty for " + ord.getSymbolWithSuffix());
        }

        return ord;

    }
    /**
     * A space at index 0 does not count, but setTag207 trims the ticker first, so that case cannot
     * arise there.
     */
    private boolean containsSpace(String str) {
        if (str.indexOf(" ") > 0) {
            return true;
        }
        return false;
    }

    /**
     * Takes exactly two characters after the first space: "ABC XY" has index 3 and length 6 >=
     * 3+3, giving "XY"; "ABC XYZ" also gives "XY"; "ABC X" logs and returns "".
     */
    private String getCharacterAfterSpace(String str) {
        int index = str.indexOf(" ");
        String returnValue = "";
        if (index != -1) {
            if (str.length() >= index + 3) {
                returnValue = str.substring(index + 1, index + 3);
            } else {
                Log.notice(getClass().getName(), "getCharacterAfterSpace() ",
                           "The number of characters after space in SMF column TICKER is less than two ." + str);
            }
        }
        return returnValue;
    }
    /**
     * Copies a non-blank SenderSubID from the basket's inbound order with the same symbol with
     * suffix. The outbound ticket for ord.TicketID and its basket must be in the store.
     */
    private SymbolMessage setSenderSubID(SymbolMessage ord) {
        Ticket outboundTicket = ZConnection.getTicketStore().get(ord.TicketID);
        Ticket inboundTicket = outboundTicket.getBasket().getInboundTicketBySymbol(ord.getSymbolWithSuffix());
        if (inboundTicket != null) {
            ZOrder inboundOrder = inboundTicket.getOrder();
            if (inboundOrder.SenderSubID != null &&
                inboundOrder.SenderSubID.trim().length() > 0) {
                ord.SenderSubID = inboundOrder.SenderSubID;
            }
        } else {
            Log.notice(getClass().getName(), "setSenderSubID() ",
                       "No inboundTicket assosiated with order.clorid=" +
                       ord.getClOrdID());
        }
        return ord;
    }

    /**
     * Field 207 stays unset for a blank ticker, a ticker with no inner space, or one with fewer
     * than two characters after that space.
     */
    private void setTag207(SymbolMessage ord, Security sec) {
        String ticker = sec.getTickerSymbol();
        if (ticker != null && ticker.trim().length() > 0) {
            ticker = ticker.trim();
            if (containsSpace(ticker)) {
                if (getCharacterAfterSpace(ticker).length() > 0) {
                    ord.setUserDefinedField(207,
                                            getCharacterAfterSpace(ticker));
                }
            } else {
                Log.notice(getClass().getName(), "setTag207() ",
                           "No space in SMF column TICKER for " +
                           ord.getSymbolWithSuffix() + 
                           ".Not setting Tag 207");
            }
        } else {
            Log.notice(getClass().getName(), "setTag207() ",
                       "SMF column TICKER is empty for " +
                       ord.getSymbolWithSuffix());
        }
    }

}
