/*
 * Turns executions that arrive without a matching live order into bookings against a PAPER order.
 * setExecutionSpecificData first looks for an outbound ticket already booked for the execution.
 * The lookup is keyed by ClOrdID or by OrderID, depending on a property read in the constructor.
 * If a ticket is found, the execution's identifiers and symbol are rewritten to that ticket's.
 * Otherwise it builds a new order from the execution and rejects it if the security master lacks
 * the symbol; account, customer and strategy come from per-sender CSV settings loaded at
 * construction, and the order goes through Basket.executeOrders under a dated basket name.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.UnsolicitedFillHandler;
import com.brirador.utils.properties.PropertyFile;
import com.portware.exception.InvalidSymbolError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UnsolicitedFill_LightBoxTranslator extends AbstractTranslator {
    /**
     * Read from the property file's root directory; each row holds sender comp ID, destination,
     * then a tag and a default value for account, customer and strategy, in that order.
     */
    private static final String BROKER_FILE = "BrokerTagSettings.csv";
    /**
     * Keyed by sender comp ID (column 0); a later row with the same ID replaces the earlier one
     * because put overwrites.
     */
    private HashMap brokerSettingsMap = new HashMap();
    /**
     * Marks a tag column left blank in the CSV; such a setting always resolves to its default
     * value.
     */
    public static final int TAG_UNDEFINED = -1;
    /**
     * Gives eight digits, month then day then four-digit year, used as the last part of each
     * basket ID.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyy");
    /**
     * Passed to Basket.executeOrders on every new order; its "newbasketid" entry is overwritten
     * each call, so it only holds the latest basket ID.
     */
    private HashMap basketInfo = new HashMap();

    /**
     * Static, so once any instance's constructor reads YES it stays true for every instance;
     * nothing sets it back to false.
     */
    private static boolean useClOrdIdAsKey = false;
    /**
     * Only the exact value "YES" turns on ClOrdID keying; any other value, or none, leaves OrderID
     * keying.
     */
    public static final String IS_DROPCOPY_KEY_CLORDID = "IS_DROPCOPY_KEY_CLORDID";

    public UnsolicitedFill_LightBoxTranslator() {
        try {
            // A missing or bad file is only logged, so the translator still builds, with an empty
            // or partial settings map.
            intializeBrokerSettings();
        } catch (Exception ex) {
            Log.notice("UnsolicitedFill_LightBoxTranslator()",
                       "",
                       "Exception occured while intializing Account/Customer/Strategy settings " +
                       ex);
        }
        // Read whether or not the settings load succeeded.
        String clOrdIdSetting = PropertyFile.getInstance().getProperty(IS_DROPCOPY_KEY_CLORDID);
        if (clOrdIdSetting != null && clOrdIdSetting.equals("YES")) {
            useClOrdIdAsKey = true;
        }
    }

    private void intializeBrokerSettings() throws Exception {

        // The reader is opened before the try, so a missing file throws straight to the
        // constructor and never reaches the finally block.
        BufferedReader istream =
            new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() +
                                              File.separator + BROKER_FILE));
        String stuff = "";
        int recordNo = 0;
        try {
            while ((stuff = istream.readLine()) != null) {
                // comment lines and the first line are skipped, but both are counted
                if (stuff.startsWith("#") || recordNo == 0) {
                    recordNo++;
                    continue;
                }

                recordNo++;

                String destination = "";
                String compId = "";

                String[] tokens = stuff.split(",", -1);

                // The -1 limit keeps trailing empty fields, so a row whose last column is blank
                // still yields 8 tokens. Throwing here stops the whole load, but rows already read
                // stay in the map.
                if (tokens.length < 8) {
                    throw new Exception("Record:" + stuff + " has only " + tokens.length +
                                        " fields");
                }

                // A bad value in one row, e.g. "abc" in a tag column, is logged and that row is
                // skipped; later rows still load.
                try {

                    String tmp = "";

                    // compId is set first so the error log below can name the row's sender even
                    // when a later column fails to parse.
                    compId = tokens[0].trim();
                    destination = tokens[1].trim();
                    tmp = tokens[2].trim();
                    // Example: row "S1,DEST,1,ACC,,CUST,7000,STR" gives accountTag 1, customerTag
                    // -1 with default CUST, strategyTag 7000.
                    int accountTag = TAG_UNDEFINED;
                    if (tmp.length() > 0) {
                        accountTag = Integer.parseInt(tmp);
                    }
                    String defaultAccount = tokens[3].trim();

                    tmp = tokens[4].trim();
                    int customerTag = TAG_UNDEFINED;
                    if (tmp.length() > 0) {
                        customerTag = Integer.parseInt(tmp);
                    }

                    String defaultCustomer = tokens[5].trim();

                    tmp = tokens[6].trim();
                    int strategyTag = TAG_UNDEFINED;
                    if (tmp.length() > 0) {
                        strategyTag = Integer.parseInt(tmp);
                    }

                    String defaultStrategy = tokens[7].trim();

                    BrokerBasketConfig brkCfg = new BrokerBasketConfig(destination);


                    brkCfg.setAccount(accountTag, defaultAccount);
                    brkCfg.setCustomer(customerTag, defaultCustomer);
                    brkCfg.setStrategy(strategyTag, defaultStrategy);

                    Log.notice(this.getClass().getName(), "intializeBrokerSettings()",
                               "CompId=" + compId + " :" + brkCfg.toString());

                    brokerSettingsMap.put(compId, brkCfg);

                } catch (Exception e1) {
                    Log.notice(this.getClass().getName(), "intializeBrokerSettings",
                               "Error in record for " + compId + " :" + e1);
                }
            }
        } finally {
            try {
                // A failure on close is ignored; the rows already stored stay in the map.
                istream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Per-sender settings: a destination plus, for account, customer and strategy, a tag number
     * read from the execution and a default used when the tag is undefined or yields an empty
     * value.
     */
    private class BrokerBasketConfig {
        final String destination;
        int accountTag = TAG_UNDEFINED;
        protected int customerTag = TAG_UNDEFINED;
        protected int strategyTag = TAG_UNDEFINED;
        protected String defaultAccount = "";
        protected String defaultCustomer = "";
        protected String defaultStrategy = "";

        public BrokerBasketConfig(String destination) {
            this.destination = destination;
        }

        public void setAccount(int accountTag, String defaultAccount) {
            this.accountTag = accountTag;
            this.defaultAccount = defaultAccount;
        }

        public void setCustomer(int customerTag, String defaultCustomer) {
            this.customerTag = customerTag;
            this.defaultCustomer = defaultCustomer;
        }

        public void setStrategy(int strategyTag, String defaultStrategy) {
            this.strategyTag = strategyTag;
            this.defaultStrategy = defaultStrategy;
        }

        public int getAccountTag() {
            return this.accountTag;
        }

        public String getDestination() {
            return this.destination;
        }


        public int getCustomerTag() {
            return this.customerTag;
        }

        public int getStrategyTag() {
            return this.strategyTag;
        }

        public String getDefaultAccount() {
            return this.defaultAccount;
        }

        public String getDefaultCustomer() {
            return this.defaultCustomer;
        }

        public String getDefaultStrategy() {
            return this.defaultStrategy;
        }

        /**
         * Used only in log lines, at load time and when an order is built.
         */
        public String toString() {

            return "Destination " + destination + "--> Account(" + this.accountTag + ",'" +
                this.defaultAccount + "')" + ",Customer(" + this.customerTag + ",'" +
                this.defaultCustomer + "')" + ",Strategy(" + this.strategyTag + ",'" +
                this.defaultStrategy + "')";
        }
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Only executions flagged unsolicited, or whose ClOrdID the connection does not recognise,
        // are handled; all others are returned unchanged.
        if (UnsolicitedFillHandler.isUnsolicited(exec) ||
            !ZConnection.getInstance().isAValidMessage(exec.ClOrdID)) {
            Ticket ticket = getOutboundTicket(exec);

            if (ticket != null) {
                // Pointing the execution at the existing ticket makes further fills for the same
                // key book onto that ticket, not onto another new order.
                exec.ClOrdID = ticket.getClOrdID();
                exec.TicketID = ticket.getID();
                exec.setSymbolWithSuffix(ticket.getSymbol());
                return exec;
            } else {
                ZOrder order = createOrder(exec);
                boolean isSymbolValid =
                    ZConnection.getInstance().getSecurityMaster().isValidSymbol(order.getSymbolWithSuffix());

                // An unknown symbol is sent raw to the client side as a map with EVENT_ID
                // "UnsolicitedFill", then rejected with InvalidSymbolException; a failed send is
                // only logged and the exception is still thrown.
                if (!isSymbolValid) {
                    try {
                        Map<String, String> map = new HashMap<>();
                        map.put("EVENT_ID", "UnsolicitedFill");
                        map.put("FixMessage", exec.toRawString());
                        ZConnection.getInstance().getClientSideConnection().sendObject(map);
                        Log.info("UnsolicitedFill_LightBoxTranslator",
                                 "setExecutionSpecificData(Execution exec)",
                                 "Sent a SharedObject " + map +
                                 " which contains Execution with bad symbol");
                    } catch (Throwable tle) {
                        Log.info("UnsolicitedFill_LightBoxTranslator",
                                 "setExecutionSpecificData(Execution exec)", tle);
                    }
                    throw new InvalidSymbolException(new String[] { exec.getSymbolWithSuffix() },
                                                     InvalidSymbolError.invalid_symbol_not_in_securitymaster,
                                                     new Object[] { exec.getSymbolWithSuffix() });
                }

                String account = "";
                String customer = "";
                String strategy = "";

                String basketID = "";

                // A sender with no CSV row keeps empty account, customer, strategy and basket ID.
                BrokerBasketConfig cfg = (BrokerBasketConfig)brokerSettingsMap.get(exec.SenderCompID);

                if (cfg != null) {
                    // Tag 1 reads the execution's Account field instead of a user-defined field;
                    // for tag -1 the lookup still runs, but the check below discards its result.
                    if (cfg.getAccountTag() == 1) {
                        account = exec.Account;
                    } else {
                        account = exec.getUserDefinedField(cfg.getAccountTag());
                    }
                    if (account == null || account.length() == 0 ||
                        cfg.getAccountTag() == TAG_UNDEFINED) {
                        account = cfg.getDefaultAccount();
                    }

                    // Same fallback as account: an undefined tag or a null or empty value gives
                    // the default.
                    customer = exec.getUserDefinedField(cfg.getCustomerTag());
                    if (customer == null || customer.length() == 0 ||
                        cfg.getCustomerTag() == TAG_UNDEFINED) {
                        customer = cfg.getDefaultCustomer();
                    }

                    strategy = exec.getUserDefinedField(cfg.getStrategyTag());
                    if (strategy == null || strategy.length() == 0 ||
                        cfg.getStrategyTag() == TAG_UNDEFINED) {
                        strategy = cfg.getDefaultStrategy();
                    }

                    Log.notice(this.getClass().getName(), "setExecutionSpecificData()",
                               cfg.toString());

                    //Construct basket id
                    basketID =
                            cfg.getDestination() + "_" + account + "_" + getSide(order.getSide()) + "_" +
                            dateFormat.format(new Date());
                    // Example: destination DEST, account ACC and side "1" give "DEST_ACC_BUY_"
                    // plus today's eight digits, so same-day fills for one destination, account
                    // and side share a basket name.
                    order.setBasketID(basketID);
                }

                // Set even when no settings row matched, in which case the basket ID is empty.
                basketInfo.put("newbasketid", basketID);

                Basket.executeOrders(new ZOrder[]{order}, customer, account, strategy, null,
                                     basketInfo);
                // The execution takes the identifiers the order holds once executeOrders returns.
                exec.TicketID = order.TicketID;
                exec.ClOrdID = order.getClOrdID();
                order.setTransmit(false);
            }
        }
        return exec;
    }

    /**
     * Get the side in Basket naming convention
     *
     * @param side e.g. 1
     * @return side in Basket naming format
     */
    private String getSide(String side) {
        // Side "1" or "3" gives BUY, "5" or "6" gives SS, and any other value, such as "2", gives
        // SELL.
        if (side.equals("1") || side.equals("3")) {
            return "BUY";
        } else if (side.equals("5") || side.equals("6")) {
            return "SS";
        }
        return "SELL";
    }

    private static final String VERSION = "1.4 09-28-2010";
    public String getVersion() {
        return VERSION;
    }

    /**
     * The order type falls back to "1" when the execution's is blank, and price falls back to
     * LastPx when Price is not positive, e.g. Price 0 with LastPx 25.5 gives 25.5.
     */
    private static ZOrder createOrder(Execution exec) throws Exception {
        ZOrder order =
            ZOrder.createOrder(exec.getSymbolWithSuffix(), exec.getSide(), exec.getOrderQuantity(),
                               (exec.OrdType != null && exec.OrdType.length() != 0) ? exec.OrdType :
                               "1", (exec.Price > 0) ? exec.Price : exec.LastPx, "", 2,
                               "PAPER");

        // Uses the same key as getOutboundTicket: ClOrdID when that keying is on and it is
        // non-empty, else a non-empty OrderID, else the ClOrdID createOrder assigned.
        if (useClOrdIdAsKey && exec.getClOrdID() != null && exec.getClOrdID().length() > 0) {
            order.setClOrdID(exec.getClOrdID());
        } else if (exec.getOrderID() != null && exec.getOrderID().length() > 0) {
            order.setClOrdID(exec.getOrderID());
        }
        // TicketID joins sender comp ID and ClOrdID with a dot, e.g. "ABC" and "12345" give
        // "ABC.12345".
        order.TicketID = order.SenderCompID + "." + order.getClOrdID();
        return order;
    }

    private static Ticket getOutboundTicket(Execution exec) {
        String ticketID = "";
        // Must stay keyed on the same field createOrder copies into the ClOrdID, or existing
        // tickets will not be found.
        if(useClOrdIdAsKey) {
            ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getClOrdID());
                            
        } else {
            ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getOrderID());
        }

        Ticket ticket = ZConnection.getTicketStore().get(ticketID);
        return ticket;
    }
}
