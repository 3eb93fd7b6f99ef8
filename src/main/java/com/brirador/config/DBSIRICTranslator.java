/*
 * Prepares outgoing orders, replaces and cancels. Orders and replaces get a fixed Rule80A value,
 * price formatting driven by the letter after the dot in the security's RIC, and the RIC in place
 * of the symbol. Cancels instead inherit a user-defined field from the original order in the
 * ticket store before their symbol is rewritten. The constructor logs getVersion(), then init()
 * stores the SecurityMaster instance, which only gates formatPrice; each lookup fetches the
 * instance again.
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

public class DBSIRICTranslator extends AbstractTranslator {

    /**
     * User-defined field copied from the ticket's original order onto its cancel, and only when
     * the order's value is non-empty.
     */
    private final int ORDER_DATA_UDF_FIELD = 5848;

    /**
     * Written into each order and replace before they are copied.
     */
    private static final String RULE80A_VALUE = "A";

    /**
     * Null when init() failed; formatPrice then skips, but processSymbolMessage still calls
     * SecurityMaster.getInstance() directly.
     */
    private SecurityMaster sM = null;

    public DBSIRICTranslator() {

        Log.notice(this.getClass().getName(), "child constructor getVersion() ",
                this.getVersion());
        init();
    }

    /**
     * @return The version for this class instance.
     */
    public String getVersion()
    {

        return "4.0.2";
        
 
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
        // Set before the copy, so both the caller's order and the returned copy carry "A".
        ord.Rule80A = RULE80A_VALUE;
        ord = (ZOrder) ord.copy();
        formatPrice(ord);
        // processSymbolMessage replaces Symbol and clears SymbolSfx, so a lookup after it would
        // use the RIC rather than the original symbol; that is why formatPrice runs first.
        processSymbolMessage(ord);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
            throws Exception {

        // A missing ticket or stored order just skips the carry-over of field 5848.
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
        // These edits change the passed cancel; only the symbol rewrite below is confined to the
        // copy.
        ord.TransactTime = "";
        ord.CxlType = "";

        OrderCancel newOrdCancel = (OrderCancel) ord.copy();

        // Cancels get the RIC rewrite but no price formatting.
        processSymbolMessage(newOrdCancel);

        return newOrdCancel;

    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
            throws Exception {

        ord.Rule80A = RULE80A_VALUE;
        ord = (OrderReplace) ord.copy();
        // As for orders, formatPrice runs before the symbol is rewritten to the RIC.
        formatPrice(ord);
        processSymbolMessage(ord);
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

        if (symMsg instanceof ZOrder) {
            ZOrder ord = (ZOrder) symMsg;
            // With a RIC of "ABC.N" or "ABC.A", Price is formatted with 2 digits; "ABC.O" uses 4;
            // any other letter, such as "ABC.T", leaves Price unchanged. The else branch assumes
            // an OrderReplace, the only other type the callers shown pass.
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

    private Security getSecurity(String symbol) {
        return SecurityMaster.getInstance().getSecurity(symbol);
    }


    /**
     * Returns the character after the first dot, e.g. "ABC.OQ" gives "O". With no dot, or a dot at
     * position 0, the whole trimmed string is returned.
     */
    private String getDigitAfterDot(String passedString) {
        String tmp = passedString == null ? "" : passedString.trim();
        int index = tmp.indexOf(".");
        // get the digit after the dot
        if (index > 0 && tmp.length() > 0)
            tmp = tmp.substring(index + 1, index + 2);
        return tmp;
    }

    private void processSymbolMessage(SymbolMessage sm) {
        // Unlike formatPrice, this does not check sM, so it still runs after a failed init(). When
        // the security is found, Symbol and SecurityID become the RIC, SymbolSfx is emptied and
        // IDSource is "5".
        Security sec = SecurityMaster.getInstance().getSecurity(
                sm.getSymbolWithSuffix());
        if (sec != null) {
            sm.Symbol = sec.getRIC();
            sm.SymbolSfx = "";
            sm.SecurityID = sec.getRIC();
            sm.IDSource = "5";
        }
    }
}
