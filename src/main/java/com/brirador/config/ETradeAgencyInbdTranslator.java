/*
 * Stamps customer and account user-defined fields onto new, replace and cancel orders, using a
 * two-level lookup keyed by OnBehalfOfCompID and OnBehalfOfSubID. It also merges SymbolSfx and
 * SecurityExchange into Symbol and, for new and replace orders only, fills a blank or "XXX"
 * currency from the security master. In server mode the lookup table is read from a
 * comma-separated customer file in the configuration directory, and a daemon thread reloads it
 * when the file's modification time passes the last load time. Each load builds a fresh map and
 * replaces the field only after the whole file parses.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ETradeAgencyInbdTranslator extends  AbstractTranslator {

    /**
     * Outer map goes from upper-cased comp id to an inner map of upper-cased sub id to Trader. It
     * is volatile because the monitor thread replaces the whole reference while order threads read
     * it.
     */
    private volatile Map customerInformation = Collections.synchronizedMap(new HashMap());
    private final String className = this.getClass().getName();
    private static final String CUST_FILE = "customer_config.txt";
    /**
     * Wall-clock time at which the last load started; the monitor thread compares it with the
     * file's lastModified.
     */
    private long configLastModified = 0;
    private static final int CUST_TAG = 8999;
    private static final int ACCT_TAG = 8998;
    /**
     * Polling interval in milliseconds: 5 × 60 × 1000 = 300000, so a changed file is picked up
     * within about five minutes.
     */
    private static long REFRESH_TIME = 5*60*1000;
    private static SecurityMaster sm = SecurityMaster.getInstance();

    public ETradeAgencyInbdTranslator() {
        try {

            // Outside server mode no table is loaded, every lookup falls back to blank customer
            // and account, and no monitor runs. If the first load throws, the exception is logged
            // and the thread is never started, because the start comes after the load in the same
            // try.
            if (PropertyFile.getInstance().isServer()) {
                loadCustomerInformation(CUST_FILE);
                ConfigFileMonitorThread thread = new ConfigFileMonitorThread();
                thread.setDaemon(true);
                thread.start();
            }
        } catch (Exception e) {
            Log.logException(8, "Exception in ETradeAgencyInbdTranslator constructor.", e);
        }
        Log.notice(className, "ETradeAgencyInbdTranslator()",getVersion() + " 08/09/07 ");
    }

    /**
     * Overwrite parent functionality for this prop
     * @param order ZOrder
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) {
        Log.notice(className, "setOrderSpecificData", "We are inside the translator");
        ZOrder orderCopy = (ZOrder) order.copy();
        // An unknown comp or sub id still yields a Trader, so both tags are set to blank rather
        // than left out.
        Trader trader = getTrader(orderCopy.getOnBehalfOfCompID(), orderCopy.getOnBehalfOfSubID());
        orderCopy.setUserDefinedField(CUST_TAG, trader.customer);
        orderCopy.setUserDefinedField(ACCT_TAG, trader.account);
        // Example: Symbol "AB", SymbolSfx "C" and SecurityExchange "D" give "AB.C.D", with the
        // suffix cleared; with no suffix the result is "AB.D". An empty exchange leaves Symbol and
        // suffix untouched.
        if (orderCopy.SecurityExchange.length() > 0){
            if (orderCopy.SymbolSfx.length() > 0 ) {
                orderCopy.Symbol = orderCopy.Symbol + "." + orderCopy.SymbolSfx + "." + orderCopy.SecurityExchange;
                orderCopy.SymbolSfx = "";
            } else {
                orderCopy.Symbol = orderCopy.Symbol + "." + orderCopy.SecurityExchange;
            }
            Log.notice(className, "setOrderSpecificData", "Symbol and SecurityExchange have been combined");
        } else {
            Log.notice(className, "setOrderSpecificData", "Tags were not combined as SecurityExchange is zero length");
        }
        // The lookup key comes from the copy after the merge above, so it reflects the rewritten
        // Symbol. When nothing is found, Currency stays as it was.
        if (orderCopy.Currency.length() == 0 || orderCopy.Currency.equals("XXX")){

            Security security = sm.getSecurity(orderCopy.getSymbolWithSuffix());
            if (security != null) {
                orderCopy.Currency = security.getCurrency();
            }

        }
        return orderCopy;
    }

    /**
     * Overwrite parent functionality for this prop
     * @param order OrderReplace
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) {
        Log.notice(className, "setOrderReplaceSpecificData", "We are inside the translator");
        OrderReplace orderCopy = (OrderReplace) order.copy();
        Trader trader = getTrader(orderCopy.getOnBehalfOfCompID(), orderCopy.getOnBehalfOfSubID());
        orderCopy.setUserDefinedField(CUST_TAG, trader.customer);
        orderCopy.setUserDefinedField(ACCT_TAG, trader.account);
        if (orderCopy.SecurityExchange.length() > 0){
            if (orderCopy.SymbolSfx.length() > 0 ) {
                orderCopy.Symbol = orderCopy.Symbol + "." + orderCopy.SymbolSfx + "." + orderCopy.SecurityExchange;
                orderCopy.SymbolSfx = "";
            } else {
                orderCopy.Symbol = orderCopy.Symbol + "." + orderCopy.SecurityExchange;
            }
            Log.notice(className, "setOrderReplaceSpecificData", "Symbol and SecurityExchange have been combined");
        } else {
            Log.notice(className, "setOrderReplaceSpecificData", "Tags were not combined as SecurityExchange is zero length");
        }
        if (orderCopy.Currency.length() == 0 || orderCopy.Currency.equals("XXX")){

            Security security = sm.getSecurity(orderCopy.getSymbolWithSuffix());
            if (security != null) {
                orderCopy.Currency = security.getCurrency();
            }

        }
        return orderCopy;
    }

    /**
     * Overwrite parent functionality for this prop
     * @param order OrderCancel
     * @return TicketMessage
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) {
        // Cancels get the same customer tags and symbol merge, but no currency fill.
        Log.notice(className, "setOrderCancelSpecificData", "We are inside the translator");
        OrderCancel orderCopy = (OrderCancel) order.copy();
        Trader trader = getTrader(orderCopy.getOnBehalfOfCompID(), orderCopy.getOnBehalfOfSubID());
        orderCopy.setUserDefinedField(CUST_TAG, trader.customer);
        orderCopy.setUserDefinedField(ACCT_TAG, trader.account);
        if (orderCopy.SecurityExchange.length() > 0){
            if (orderCopy.SymbolSfx.length() > 0 ) {
                orderCopy.Symbol = orderCopy.Symbol + "." + orderCopy.SymbolSfx + "." + orderCopy.SecurityExchange;
                orderCopy.SymbolSfx = "";
            } else {
                orderCopy.Symbol = orderCopy.Symbol + "." + orderCopy.SecurityExchange;
            }
            Log.notice(className, "setOrderCancelSpecificData", "Symbol and SecurityExchange have been combined");
        } else {
            Log.notice(className, "setOrderCancelSpecificData", "Tags were not combined as SecurityExchange is zero length");
        }
        return orderCopy;
    }


    /**
     * One row of the customer file; customer and account are the values the order methods copy
     * into tags 8999 and 8998.
     */
    private class Trader {

        protected String traderId="";
        protected String customer="";
        protected String account="";

        public Trader(String traderId, String customer, String account) {
            this.traderId = traderId;
            this.customer = customer;
            this.account = account;
        }
    }

    private Trader getTrader(String tag115, String tag116) {
        Trader trader = null;
        // Both keys are upper-cased to match the loader, which upper-cases every field, so
        // matching ignores case.
        Map tag116ToCustomer = (Map) customerInformation.get(tag115.toUpperCase());
        if (tag116ToCustomer != null) {
            trader = (Trader)tag116ToCustomer.get(tag116.toUpperCase());
        }
        if (trader ==null) {
            // The fallback keeps the sub id as given, with blank customer and account.
            return new Trader(tag116, "","");
        } else {
            return trader;
        }
    }


    private void loadCustomerInformation(String CUSTOMER_FILE) throws Exception {

        // This map is assigned to customerInformation only at the end, so any exception leaves the
        // previous table in use.
        Map newInformation = Collections.synchronizedMap(new HashMap());
        // This is set before reading, so a failed load still advances the time, and the monitor
        // will not retry until the file changes again.
        configLastModified = System.currentTimeMillis();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getConfDir() + File.separator + CUSTOMER_FILE));
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Only lines starting with "#" are skipped; a blank line splits into one field and
                // aborts the load.
                if (line.startsWith("#")) continue;

                String[] tokens = line.split(",");

                // Fields past the fourth are ignored; fewer than four throws and discards
                // everything read so far.
                if (tokens.length < 4) {
                    throw new Exception("Record:" + line + " has only " + tokens.length + " fields");
                }

                // For " abc , t1 ,Cust,Acct" the entry becomes ABC -> T1 -> Trader(T1, CUST,
                // ACCT). A repeated comp and sub id pair overwrites the earlier line.
                String tag115 = tokens[0].trim().toUpperCase();
                String tag116 = tokens[1].trim().toUpperCase();
                String customer = tokens[2].trim().toUpperCase();
                String account = tokens[3].trim().toUpperCase();
                Log.notice("EtradeBasketProfile", "loadCustomerInformation", "tag115:"+tag115 + "|tag116:"+tag116 +"|customer:"+customer);
                Map tag116ToCustomer = (Map) newInformation.get(tag115);
                if (tag116ToCustomer == null) {
                    tag116ToCustomer = new HashMap();
                    newInformation.put(tag115, tag116ToCustomer);
                }

                Trader trader = new Trader(tag116, customer, account);

                tag116ToCustomer.put(tag116, trader);

            }

        } finally {
            try {
                bufferedReader.close();
            } catch (Exception e) {}
        }

        // A file holding only comments yields an empty map and is rejected, so the old table is
        // kept.
        if (newInformation.size() == 0) {
            throw new Exception("No data in File:" + CUSTOMER_FILE);
        }
        customerInformation = newInformation;
    }


    private class ConfigFileMonitorThread extends Thread {
        @Override
        public void run() {
            while (true) {
                try {
                    // The thread sleeps first, so the first check comes one interval after
                    // startup. Exceptions are logged and the loop keeps running.
                    Thread.sleep(REFRESH_TIME);
                    File f = new File(PropertyFile.getInstance().getConfDir() + File.separator + CUST_FILE);
                    if (f.lastModified() > configLastModified) {
                        loadCustomerInformation(CUST_FILE);
                    }
                } catch (Exception e) {
                    Log.error(getClass().getName(), "run", e);
                }


            }
        }
    }

}
