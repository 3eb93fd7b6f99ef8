/*
 * Fills outgoing orders, cancels and replaces with the CUSIP that the security master holds for
 * the symbol plus suffix. The master is fetched in the constructor. If that fails, it is fetched
 * again on each later call through securityMaster(), which throws when it is still missing. On a
 * lookup hit each method edits and returns a copy; on a miss it logs and returns the message
 * untouched.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class GSAsiaTranslator extends AbstractTranslator {
    private final int ORDER_DATA_UDF_FIELD = 5848;

    private SecurityMaster sM = null;

    public GSAsiaTranslator() {
        super();
        init();
    }

    /**
     * A failure here is only logged, leaving sM null so that securityMaster() can retry on the
     * next message.
     */
    private void init() {
        try {
            this.sM = SecurityMaster.getInstance();
            Log.info("GSAsiaTranslator", "init", "Successfully connected to Security Master.");
        } catch (Exception x) {
            Log.critical("GSAsiaTranslator", "init", x);
        }
    }

    /**
     * Calls init() once more per call while sM is null, and throws IllegalStateException if that
     * retry also fails, so callers get an exception rather than a null master.
     */
    private SecurityMaster securityMaster() throws Exception {
        if (this.sM == null) {
            init();
            if (this.sM == null) {
                throw new IllegalStateException("Security Master unavailable");
            }
        }
        return this.sM;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security exs = securityMaster().getSecurity(ord.getSymbolWithSuffix());
        if (exs != null) {
            // The copy is changed, not the caller's message, so the message passed in keeps its
            // own SecurityID and IDSource.
            ord = (ZOrder) ord.copy();
            ord.SecurityID = exs.getCusip();
            ord.IDSource   = "1";
        } else {
            Log.error("GSAsiaTranslator", "setOrderSpecificData", "SMF Error looking up symbol " + ord.getSymbolWithSuffix());
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security exs = securityMaster().getSecurity(ord.getSymbolWithSuffix());
        if (exs != null) {
            ord = (OrderCancel) ord.copy();
            ord.SecurityID = exs.getCusip();
            ord.IDSource   = "1";
        } else {
            Log.error("GSAsiaTranslator", "setOrderCancelSpecificData", "SMF Error looking up symbol " + ord.getSymbolWithSuffix());
        }
        return ord;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security exs = securityMaster().getSecurity(ord.getSymbolWithSuffix());
        if (exs != null) {
            ord = (OrderReplace)ord.copy();
            ord.SecurityID = exs.getCusip();
            ord.IDSource   = "1";
        } else {
            Log.error("GSAsiaTranslator", "setOrderReplaceSpecificData", "SMF Error looking up symbol " + ord.getSymbolWithSuffix());
        }
        return ord;
    }
}
