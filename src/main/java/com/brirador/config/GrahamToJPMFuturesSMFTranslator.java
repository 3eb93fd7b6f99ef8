/*
 * Runs JPMFuturesTranslator's handling of each new order, replace and cancel, then looks the
 * symbol with suffix up in the security master. When the symbol is found, it overwrites
 * SecurityType with the mapped type. The message is changed in place and returned whether or not
 * the lookup succeeds. A miss only logs an error naming the symbol and ClOrdID. The SecurityMaster
 * instance is fetched once, in the constructor.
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
 * Adds the security master security type to outgoing messages
 */

public class GrahamToJPMFuturesSMFTranslator extends JPMFuturesTranslator {
    protected SecurityMaster sM = null;
    private static final String CLASSNAME = "GrahamToJPMFuturesSMFTranslator";

    public GrahamToJPMFuturesSMFTranslator() {
        super();
        init();
    }

    private void init() {
        sM = SecurityMaster.getInstance();
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {
        // The parent's return value is discarded, so this step relies on the parent editing ord
        // itself rather than handing back a different object.
        super.setOrderReplaceSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityType = getMappedSecurityType(sec);
        } else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for symbol " + ord.Symbol + " clordid " + ord.getClOrdID());
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {
        super.setOrderSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityType = getMappedSecurityType(sec);
        } else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for symbol " + ord.Symbol + " clordid " + ord.getClOrdID());
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception {
        super.setOrderCancelSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityType = getMappedSecurityType(sec);
        } else {
            Log.error(CLASSNAME, "", "secmastr lookup failed for symbol " + ord.Symbol + " clordid " + ord.getClOrdID());
        }
        return ord;
    }

    protected String getMappedSecurityType(final Security sec) {
        String s = "";
        // Type 2 is sent as FUT; any other type goes out as its number in decimal text, for
        // example 5 gives "5".
        s = Integer.toString(sec.getSecurityType());
        if ("2".equals(s)) {
            s = "FUT";
        }

        return s;

    }

}
