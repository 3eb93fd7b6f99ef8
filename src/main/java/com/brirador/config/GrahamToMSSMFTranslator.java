/*
 * Runs MorganStanleyTranslator's handling of each new order, replace and cancel, then looks the
 * symbol with suffix up in the security master. On a hit it sets SecurityID to the CUSIP and
 * IDSource to 2. On a miss it logs at notice level and leaves those fields as the parent left
 * them. The message is edited in place and returned in both cases.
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
 * Adds the security master CUSIP to outgoing messages
 */

public class GrahamToMSSMFTranslator extends MorganStanleyTranslator {
    /**
     * Both fields use initializers and there is no explicit constructor, so the SecurityMaster
     * instance is fetched once per translator, when it is built.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final String className = this.getClass().getName();

    @Override
    public TicketMessage setOrderReplaceSpecificData(final OrderReplace ord) throws Exception {
        super.setOrderReplaceSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "2";
        } else {
            Log.notice(className, "", "secmastr lookup failed for symbol " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID());
        }
        return ord;

    }

    @Override
    public TicketMessage setOrderSpecificData(final ZOrder ord) throws Exception {
        super.setOrderSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "2";
        } else {
            Log.notice(className, "", "secmastr lookup failed for symbol " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID());
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(final OrderCancel ord) throws Exception {
        super.setOrderCancelSpecificData(ord);
        // add fields from secmast
        final Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityID = sec.getCusip();
            ord.IDSource = "2";
        } else {
            Log.notice(className, "", "secmastr lookup failed for symbol " + ord.getSymbolWithSuffix() + " clordid " + ord.getClOrdID());
        }
        return ord;
    }

}
