/*
 * Books unsolicited futures fills against PAPER orders, looking up an existing ticket by the
 * execution's OrderID. When a ticket is found, the execution is pointed at it; if the order
 * quantity differs, the ticket is first replaced with the new quantity. Otherwise a new order is
 * built from the execution, with the symbol extended by a month code and a year digit from
 * MaturityMonthYear. It is sent through Basket.executeOrders with a fixed customer and with
 * default account and strategy that the execution can override. The strategy tag, read once in the
 * constructor, is the only configuration.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UnsolicitedFill_TT_PSQRTranslator extends AbstractTranslator {

    /**
     * Zero means no strategy is read from the execution; set from STRATEGY_TAG in the
     * UNSOLICITEDTRADES server properties, default "0".
     */
    private int strategyTag = 0;
    //defines date format to be used in the basket name
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
    private static final String UNSOLICITEDTRADES_APPID = "UNSOLICITEDTRADES";
    private static final String STRATEGY_TAG = "STRATEGY_TAG";

    public UnsolicitedFill_TT_PSQRTranslator() {

        Log.notice(this.getClass().getName(), "UnsolicitedFill_TT_PSQRTranslator",
                   "Version " + this.getVersion());

        // A non-numeric setting is caught and logged, leaving strategyTag at 0.
        try {

            Map serverSettings = ApplicationProperties.getInstance().getEffectiveData("server");

            if (serverSettings != null) {

                Properties testOrderProperties = (Properties)serverSettings.get(UNSOLICITEDTRADES_APPID);

                if (testOrderProperties != null) {
                    strategyTag =
                            Integer.parseInt(testOrderProperties.getProperty(STRATEGY_TAG, "0"));
                }
            }
        } catch (Exception e2) {
            Log.notice(this.getClass().getName(), "UnsolicitedFill_TT_PSQRTranslator",
                       "Unable to parse settings for UnsolicitedFill_TT_PSQRTranslator");
        }
    }


    /**
     * If this is an unsolicited fill, it is matched to an existing PAPER order,
     * or a new PAPER order is created for it based on the information in the Execution.
     *
     * @param exec Execution
     * @return updated execution
     */
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

        // Only executions flagged unsolicited, or whose ClOrdID the connection does not recognise,
        // are handled; others return unchanged.
        if (UnsolicitedFillHandler.isUnsolicited(exec) ||
            !ZConnection.getInstance().isAValidMessage(exec.ClOrdID)) {
            Ticket ticket = getOutboundTicket(exec);

            if (ticket != null) {

                Log.debug(this.getClass().getName(), "setExecutionSpecificData()",
                          "Recieved execution for existing order " + ticket.getID());

                if (ticket.getOrderQty() != exec.getOrderQty()) {
                    Log.debug(this.getClass().getName(), "setExecutionSpecificData()",
                              "OrderQty on execution is different from original execution. Replacing paper order " +
                              ticket.getID());
                    // The replace keeps the ticket's own order type and price, so only the
                    // quantity changes; executing the replace confirmation applies it to the
                    // ticket before the execution is rewritten.
                    ReplaceData rd =
                        new ReplaceData(ticket.getOrdType(), 24,
                                        ticket.getOrderPrice());
                    rd.setOrderQty(exec.getOrderQty());
                    ticket.replace(rd);
                    ticket.execute(ticket.createReplaceConfirmation());
                }

                exec.ClOrdID = ticket.getClOrdID();
                exec.TicketID = ticket.getID();
                exec.setSymbolWithSuffix(ticket.getSymbol());
                return exec;
            } else {
                ZOrder order = createOrder(exec);
                // Defaults used when the execution gives no Account or strategy value; the
                // customer is always C1.
                String account = "A1";
                String customer = "C1";
                String strategy = "S1";
                
                if(exec.Account != null && exec.Account.length() > 0) {
                    account = exec.Account;
                }
                
                // The strategy is taken from the execution only when the tag is positive and its
                // value is non-empty.
                if (strategyTag > 0) {
                    String strategyFromFix = exec.getUserDefinedField(strategyTag);

                    if (strategyFromFix.length() > 0) {
                        strategy = strategyFromFix;
                    }
                }

                Log.debug(this.getClass().getName(), "setExecutionSpecificData()",
                          "Creating order with symbol " + order.getSymbolWithSuffix() +
                          " and Account " + account + " and strategy " + strategy);

                Basket.executeOrders(new ZOrder[] { order }, customer, account, strategy, null,
                                     null);
                exec.TicketID = order.TicketID;
                exec.ClOrdID = order.getClOrdID();
                order.setTransmit(false);
            }
        }
        return exec;
    }

    private static Ticket getOutboundTicket(Execution exec) {
        // Always keyed on OrderID, the same field createOrder copies into the ClOrdID.
        String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getOrderID());
        Ticket ticket = ZConnection.getTicketStore().get(ticketID);
        return ticket;
    }

    private static ZOrder createOrder(Execution exec) throws Exception {
        // The order type falls back to "1" when blank, and price falls back to LastPx when Price
        // is not positive.
        ZOrder order =
            ZOrder.createOrder(getSymbolWithSuffix(exec), exec.getSide(), exec.getOrderQuantity(),
                               (exec.OrdType != null && exec.OrdType.length() != 0) ? exec.OrdType :
                               "1", (exec.Price > 0) ? exec.Price : exec.LastPx, "", 2,
                               "PAPER");

        if (exec.getOrderID() != null && exec.getOrderID().length() > 0) {
            order.setClOrdID(exec.getOrderID());
        }
        // TicketID joins sender comp ID and ClOrdID with a dot.
        order.TicketID = order.SenderCompID + "." + order.getClOrdID();
        return order;
    }

    /**
     * Derive the instrument full code from the Execution.
     *
     * @param exec Execution to be examimed.
     * @return full instrument code.
     */
    private static String getSymbolWithSuffix(Execution exec) {
        // Both start as the same symbol; symbol is only replaced when the maturity parses.
        String rootSymbol = exec.getSymbolWithSuffix();
        String symbol = exec.getSymbolWithSuffix();
        String maturityMonthYear =
            exec.MaturityMonthYear != null ? exec.MaturityMonthYear.trim() : null;

        boolean parseSuccessful = false;

        // Derive futures symbol from symbol root and maturity month year,
        // otherwise, leave the symbol unchanged
        if (maturityMonthYear != null && maturityMonthYear.length() == 6) {
            // Example: "201203" gives month "03", which maps to "H", and year "2", the third
            // character from the end, so root "ES" becomes "ESH2".
            String maturityMonth = maturityMonthYear.substring(maturityMonthYear.length() - 2);
            String maturityYear =
                maturityMonthYear.substring(maturityMonthYear.length() - 3, maturityMonthYear.length() -
                                            2);

            if (monthMap.containsKey(maturityMonth)) {
                symbol = rootSymbol + monthMap.get(maturityMonth) + maturityYear;
                parseSuccessful = true;
            }
        }

        // A null value, a length other than 6, or a month outside 01 to 12 is only logged at
        // debug, and the symbol is returned unchanged.
        if (!parseSuccessful) {
            Log.debug("UnsolicitedFill_TT_PSQRTranslator", "getSymbolWithSuffix()",
                      "Unable to parse MaturityMonthYear " + maturityMonthYear +
                      " for Order " + exec.getOrderID());
        }

        return symbol;
    }

    private static final String VERSION = "1.0 08-11-2010";

    public String getVersion() {
        return VERSION;
    }

    // Maps the month to its respective code.
    // This is specific for futures.
    static final Map monthMap = new HashMap() {
        {
            put("01", "F");
            put("02", "G");
            put("03", "H");
            put("04", "J");
            put("05", "K");
            put("06", "M");
            put("07", "N");
            put("08", "Q");
            put("09", "U");
            put("10", "V");
            put("11", "X");
            put("12", "Z");
        }
    };

}
