/*
 * Runs BroadCortTranslator's handling of each new order, replace and cancel, then looks the symbol
 * with suffix up in the security master. On a hit it writes the ticker symbol as SecurityID and
 * sets IDSource and a mapped SecurityType on the incoming message. It then returns a copy whose
 * Symbol is that ticker and whose suffix is empty. On a miss it logs an error and returns the
 * incoming message with its own symbol. The SecurityMaster instance is fetched once, in the
 * constructor.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Adds security master fields to outgoing messages
 */

public class GrahamToCSFBSMFTranslator extends BroadCortTranslator {
    protected SecurityMaster sM = null;
    private static final String CLASSNAME = "GrahamToCSFBSMFTranslator";

    public GrahamToCSFBSMFTranslator() {
        super();
        init();
    }

    private void init() {
        sM = SecurityMaster.getInstance();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {
        // The value returned by the parent is not used; only the parent's changes to ord carry
        // into the rest of this method.
        super.setOrderReplaceSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getTickerSymbol();
            ord.IDSource = "5";
            ord.SecurityType = getMappedSecurityType(sec);
            // Symbol and suffix are rewritten on the object from copy(), not on ord, and that
            // object is what the caller receives.
            final OrderReplace clonedOrder = (OrderReplace) ord.copy();
            clonedOrder.Symbol = clonedOrder.SecurityID;
            clonedOrder.setSymbolSfx("");
            return clonedOrder;
        } else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {
        super.setOrderSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getTickerSymbol();
            ord.IDSource = "5";
            ord.SecurityType = getMappedSecurityType(sec);
            final ZOrder clonedOrder = (ZOrder) ord.copy();
            clonedOrder.Symbol = clonedOrder.SecurityID;
            clonedOrder.setSymbolSfx("");
            return clonedOrder;
        } else {
            // On a miss, ord goes back with the parent's changes but without SecurityID, IDSource
            // or SecurityType from this class.
            Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception {
        super.setOrderCancelSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getTickerSymbol();
            ord.IDSource = "5";
            ord.SecurityType = getMappedSecurityType(sec);
            final OrderCancel clonedOrder = (OrderCancel) ord.copy();
            clonedOrder.Symbol = clonedOrder.SecurityID;
            clonedOrder.setSymbolSfx("");
            return clonedOrder;
        } else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for clordid " + ord.getClOrdID());
        }
        return ord;
    }

    protected String getMappedSecurityType(final Security sec) {
        String s = "";
        // Turns the numeric security type into text: 2 becomes FUT, and any other value is sent as
        // its decimal digits, for example 7 becomes "7".
        s = Integer.toString(sec.getSecurityType());
        if ("2".equals(s)) {
            s = "FUT";
        }

        return s;
    }
}
