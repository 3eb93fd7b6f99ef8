/*
 * Prepares outbound orders, replaces and cancels before they are sent. Each handler first rewrites
 * symbol "VIAb" with suffix "N" as "VIA" with suffix "B", working on a copy so the caller's
 * message keeps its symbol. Orders and replaces then get the Rule80A value and a price rounded by
 * the exchange letter in the security's RIC. They also get a display quantity of -1 when UDF 5848
 * holds strategy parameters. Cancels instead take those parameters from the original order in the
 * ticket store and have TransactTime and CxlType blanked.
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

public class DBSwapDBSITranslator extends AbstractTranslator {

    private final int ORDER_DATA_UDF_FIELD = 5848; //UDF tag carrying the order's strategy parameters.
    private static final String RULE80A_VALUE = "A"; //The value to set on the Rule80A field for Agency.
    /**
     * Filled by init and left null if getInstance throws there, in which case formatPrice leaves
     * prices unchanged.
     */
    private SecurityMaster sM = null;

    public DBSwapDBSITranslator() {
        init();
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
        // if symbol is VIAb with suffix 'N', send it as VIA with suffix 'B'
        if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
            ord = (ZOrder) ord.copy();
            ord.Symbol = "VIA";
            ord.SymbolSfx = "B";
        }
        // This lands on the copy when the rename ran, and otherwise on the caller's order, before
        // the second copy.
        ord.Rule80A = RULE80A_VALUE;
        ord = (ZOrder) ord.copy();
        // The security lookup inside runs after the rename, so it searches with "VIA" and suffix
        // "B" rather than the original pair.
        formatPrice(ord);
        String parmstring = ord.getUserDefinedField(ORDER_DATA_UDF_FIELD);
        // Null and empty both count as no parameters, and then display quantity is left alone.
        if (parmstring != null && parmstring.length() > 0) {
            ord.setDisplayQuantity(-1D); //display quantity is sent as -1 when strategy parameters are present
        }
        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if (t != null) {
            ZOrder order = t.getOrder();
            if (order != null) {
                String strategyParms = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
                // An empty value on the original order is not carried over; a missing ticket or
                // order leaves the cancel without parameters.
                if (!strategyParms.equals("")) {
                    ord.setUserDefinedField(ORDER_DATA_UDF_FIELD, strategyParms);
                }
            }
        }

        // Blanked on the caller's cancel before any copy; the rename below runs only for the one
        // symbol pair, so every other cancel comes back as the same object that was passed in.
        ord.TransactTime = "";
        ord.CxlType = "";
        // if symbol is VIAb with suffix 'N', send it as VIA with suffix 'B'
        if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
            ord = (OrderCancel) ord.copy();
            ord.Symbol = "VIA";
            ord.SymbolSfx = "B";
        }
        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // if symbol is VIAb with suffix 'N', send it as VIA with suffix 'B'
        if (ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N")) {
            ord = (OrderReplace) ord.copy();
            ord.Symbol = "VIA";
            ord.SymbolSfx = "B";
        }
        ord.Rule80A = RULE80A_VALUE;
        ord = (OrderReplace) ord.copy();
        formatPrice(ord);
        String parmstring = ord.getUserDefinedField(ORDER_DATA_UDF_FIELD);
        if (parmstring != null && parmstring.length() > 0) {
            ord.setDisplayQuantity(-1D); //display quantity is sent as -1 when strategy parameters are present
        }
        return ord;
    }

    private void formatPrice(SymbolMessage symMsg) {
        if (symMsg != null && sM != null) {
            Security security = getSecurity(symMsg.getSymbolWithSuffix());
            if (security != null) {
                String ric = security.ricCode;
                if (symMsg instanceof ZOrder) {
                    ZOrder ord = (ZOrder) symMsg;
                    // For RIC "ABC.N", getDigitAfterDot returns "N" and the price gets 2 decimals.
                    // "A" also gives 2 and "O" gives 4, case ignored; other letters keep the price
                    // as is.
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
        if (index > 0 && tmp.length() > 0) {
            // Returns just the one character after the first dot; with no dot, or a dot at index
            // 0, the trimmed input comes back whole.
            tmp = tmp.substring(index + 1, index + 2);
        }
        return tmp;
    }

}
