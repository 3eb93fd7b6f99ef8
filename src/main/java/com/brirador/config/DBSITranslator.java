/*
 * Prepares outbound orders, replaces and cancels before they are sent, and each handler returns a
 * copy of the message it was given. Orders and replaces get the Rule80A value and a price rounded
 * by the exchange letter in the security's RIC, and then their symbol is swapped for that RIC.
 * Cancels take the original order's strategy parameters from the ticket store and go through the
 * same symbol swap. The price step has to run before the swap, because both steps look the
 * security up by the message's current symbol and suffix.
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

public class DBSITranslator extends AbstractTranslator {

    private final int ORDER_DATA_UDF_FIELD = 5848; //UDF tag carrying the order's strategy parameters.
    private static final String RULE80A_VALUE = "A"; //The value to set on the Rule80A field for Agency.
    /**
     * Filled by init and left null if getInstance throws there; formatPrice then changes nothing,
     * though processSymbolMessage still calls getInstance on its own.
     */
    private SecurityMaster sM = null;

    public DBSITranslator() {
        Log.notice(this.getClass().getName(), "child constructor getVersion() ", getVersion());
        init();
    }

    public String getVersion() {
        return "4.0.2";
    }

    private void init() {
        try {
            sM = SecurityMaster.getInstance();
            Log.info("DBSITranslator", "init", "Successfully connected to Security Master.");
        } catch (Exception ex) {
            Log.error("DBSITranslator", "init", ex);
        }
    }

    //Adds the DBSI specific Rule80a field.
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // Set before the copy, so the caller's order carries the value as well as the returned
        // copy.
        ord.Rule80A = RULE80A_VALUE;
        ord = (ZOrder) ord.copy();
        formatPrice(ord);
        processSymbolMessage(ord);
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        // UDF 5848 of the ticket's original order is carried onto the cancel unless it is empty;
        // with no ticket or no order, the cancel goes without it.
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder order = t.getOrder();
            if (order != null) {
                String strategyParms = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
                if (!strategyParms.equals("")) {
                    ord.setUserDefinedField(ORDER_DATA_UDF_FIELD, strategyParms);
                }
            }
        }

        // Both are blanked on the caller's cancel itself, before the copy is made.
        ord.TransactTime = "";
        ord.CxlType = "";
        ord = (OrderCancel) ord.copy();
        processSymbolMessage(ord);
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.Rule80A = RULE80A_VALUE;
        ord = (OrderReplace) ord.copy();
        // As for orders, formatPrice runs before processSymbolMessage replaces the symbol with the
        // RIC.
        formatPrice(ord);
        processSymbolMessage(ord);
        return ord;
    }

    private void formatPrice(SymbolMessage symMsg) {
        if (symMsg != null && sM != null) {
            Security security = getSecurity(symMsg.getSymbolWithSuffix());
            if (security != null) {
                String ric = security.ricCode;
                if (symMsg instanceof ZOrder) {
                    ZOrder ord = (ZOrder) symMsg;
                    // The letter after the RIC's first dot picks the precision. For "XYZ.N" the
                    // dot is at index 3, substring(4, 5) gives "N", and the price gets 2 places.
                    // "A" also gives 2 and "O" gives 4, case ignored; any other letter keeps the
                    // price.
                    if (getDigitAfterDot(ric).equalsIgnoreCase("N") || getDigitAfterDot(ric).equalsIgnoreCase("A")) {
                        ord.Price = Fields.format_double(ord.Price, 2);
                    } else if (getDigitAfterDot(ric).equalsIgnoreCase("O")) {
                        ord.Price = Fields.format_double(ord.Price, 4);
                    }
                } else {
                    OrderReplace ord = (OrderReplace) symMsg;
                    if (getDigitAfterDot(ric).equalsIgnoreCase("N") || getDigitAfterDot(ric).equalsIgnoreCase("A")) {
                        ord.Price = Fields.format_double(ord.Price, 2);
                    } else if (getDigitAfterDot(ric).equalsIgnoreCase("O")) {
                        ord.Price = Fields.format_double(ord.Price, 4);
                    }
                }
            }
        }
    }

    private Security getSecurity(String symbol) {
        return (SecurityMaster.getInstance()).getSecurity(symbol);
    }

    private String getDigitAfterDot(String passedString) {
        String tmp = passedString == null ? "" : passedString.trim();
        int index = tmp.indexOf(".");
        // With no dot, or a dot at index 0, the whole trimmed string comes back, so a RIC of "N"
        // still selects 2 places while "XYZ" selects none.
        if (index > 0 && tmp.length() > 0) {
            tmp = tmp.substring(index + 1, index + 2);
        }
        return tmp;
    }

    private void processSymbolMessage(SymbolMessage sm) {
        Security sec = SecurityMaster.getInstance().getSecurity(sm.getSymbolWithSuffix());
        if (sec != null) {
            // Symbol and SecurityID both become the RIC and the suffix is cleared; when no
            // security is found, the message goes out unchanged.
            sm.Symbol = sec.getRIC();
            sm.SymbolSfx = "";
            sm.SecurityID = sec.getRIC();
            sm.IDSource = "5";
        }
    }
}
