/*
 * Adjusts outgoing orders, replaces and cancels. It remaps one instrument's symbol, formats prices
 * by the letter after the dot in the security's RIC, and, for cancels, carries a user-defined
 * field over from the original order in the ticket store. SecurityMaster is fetched in init() but
 * serves only as a readiness flag: formatPrice returns early when it is null, while the actual
 * lookups fetch the instance again. Orders and replaces are copied before formatting; cancels are
 * edited in place unless the symbol remap copies them.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBSIPSTranslator extends AbstractTranslator {

    /**
     * User-defined field copied from the ticket's original order onto its cancel, and only when
     * the order's value is non-empty.
     */
    private final int ORDER_DATA_UDF_FIELD = 5848;

    /**
     * Null if init() failed; formatPrice then does nothing and prices pass through unchanged.
     */
    private SecurityMaster sM = null;

    public DBSIPSTranslator() {
        init();
    }

    private void init() {
        try {
            sM = SecurityMaster.getInstance();
            Log.info("DBSITranslator", "init",
                    "Successfully connected to Security Master.");
        } catch (Exception e) {
            Log.error("DBSITranslator", "init", e);
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

        // "VIAb" with suffix "N" is sent as Symbol "VIA" with suffix "B". The remap is applied to
        // a copy, so the caller's object keeps the received symbol.
        if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
            ord = (ZOrder) ord.copy();
            ord.Symbol = "VIA";
            ord.SymbolSfx = "B";
        }

        // This unconditional copy keeps formatPrice from writing Price into the caller's object
        // even when no remap happened. After a remap, formatPrice looks the security up by the
        // remapped symbol.
        ord = (ZOrder) ord.copy();
        formatPrice(ord);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {
        // The cancel's TicketID finds the ticket whose stored order supplies field 5848; a missing
        // ticket or order just skips the carry-over.
        Ticket t = (Ticket) ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder order = (ZOrder) t.getOrder();
            if (order != null) {
                String strategyParms = order
                        .getUserDefinedField(ORDER_DATA_UDF_FIELD);
                if (!strategyParms.equals("")) {
                    ord.setUserDefinedField(ORDER_DATA_UDF_FIELD,
                            strategyParms);
                }
            }
        }
        // These writes and the field carry-over land on the passed cancel, since a copy is made
        // only for the symbol remap below.
        ord.TransactTime = "";
        ord.CxlType = "";

        if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
            ord = (OrderCancel) ord.copy();
            ord.Symbol = "VIA";
            ord.SymbolSfx = "B";
        }
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {
        if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
            ord = (OrderReplace) ord.copy();
            ord.Symbol = "VIA";
            ord.SymbolSfx = "B";
        }

        ord = (OrderReplace) ord.copy();
        formatPrice(ord);
        return ord;
    }

    private void formatPrice(SymbolMessage symMsg) {
        if (symMsg == null || sM == null)
            return;
        Security security = getSecurity(symMsg.getSymbolWithSuffix());
        if (security == null) {
            return;
        }

        String ric = security.ricCode;

        // The callers shown pass only a ZOrder or an OrderReplace, so the else branch treats any
        // other message as a replace. A RIC such as "ABC.N" or "ABC.A" formats Price with 2
        // digits, "ABC.O" uses 4, and any other letter leaves Price as it was.
        if (symMsg instanceof ZOrder) {
            ZOrder ord = (ZOrder) symMsg;
            if (getDigitAfterDot(ric).equalsIgnoreCase("N")
                    || getDigitAfterDot(ric).equalsIgnoreCase("A"))
                ord.Price = Fields.format_double(ord.Price, 2);
            else if (getDigitAfterDot(ric).equalsIgnoreCase("O"))
                ord.Price = Fields.format_double(ord.Price, 4);
        } else {
            OrderReplace ord = (OrderReplace) symMsg;
            if (getDigitAfterDot(ric).equalsIgnoreCase("N")
                    || getDigitAfterDot(ric).equalsIgnoreCase("A"))
                ord.Price = Fields.format_double(ord.Price, 2);
            else if (getDigitAfterDot(ric).equalsIgnoreCase("O"))
                ord.Price = Fields.format_double(ord.Price, 4);
        }
    }

    /**
     * Fetches the SecurityMaster instance on every call instead of using sM.
     */
    private Security getSecurity(String symbol) {
        return SecurityMaster.getInstance().getSecurity(symbol);
    }



    /**
     * Returns the single character after the first dot: " ABC.OQ " trims to "ABC.OQ" and yields
     * "O". With no dot, or a dot at position 0, the whole trimmed string comes back, so "ABC"
     * matches none of N, A or O.
     */
    private String getDigitAfterDot(String passedString) {
        String tmp = passedString == null ? "" : passedString.trim();
        int index = tmp.indexOf(".");
        // get the digit after the dot
        if (index > 0 && tmp.length() > 0)
            tmp = tmp.substring(index + 1, index + 2);
        return tmp;
    }
}
