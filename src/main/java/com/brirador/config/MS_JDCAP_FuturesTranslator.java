/*
 * Prepares outgoing futures orders, replaces and cancels, then passes each one to a wrapped
 * Fix42Translator for the rest of the translation. It stamps IDSource "A" and SecurityType FUT,
 * and copies symbol, exchange and currency data from the security master. The constructor first
 * loads a CSV mapping of exchange names into exchangeMap. The new-order and replace paths then
 * read that map to choose ExDestination. Cancels take only the symbol and security ID from the
 * security master.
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
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class MS_JDCAP_FuturesTranslator extends AbstractTranslator {
    private static String FUT = "FUT";
    private SecurityMaster sm = SecurityMaster.getInstance();
    private static final String DB_EXCH_COL_NAME = "EXCHANGE";
    private final String className = this.getClass().getName();
    /**
     * Maps security-master exchange names to the destination values sent on orders. It is filled
     * once by the constructor and only read afterwards. If the mapping file is missing or fails
     * early, the map stays empty or partial, so the affected exchanges are never mapped.
     */
    private HashMap exchangeMap = new HashMap();

    /**
     * All three set methods return this delegate's result rather than calling the superclass, so
     * Fix42Translator does the final translation.
     */
    protected AbstractTranslator at = new Fix42Translator();

    public MS_JDCAP_FuturesTranslator() {
        // Must run before any order is handled, because setOrderSpecificData and
        // setOrderReplaceSpecificData both look exchanges up in exchangeMap.
        loadExchangeValueMapping();
        Log.notice(className, "MS_JDCAP_FuturesTranslator()", "Version :" + this.getVersion() + " 09/05/2007");
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        // The lookup key is the symbol with its suffix. IDSource and SecurityType below are set
        // even when no security is found.
        Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
        ord.IDSource = "A";
        ord.SecurityType = FUT;
        if (sec != null) {
            //only exchanges found in the mapping file are sent
            String exDestination = sec.getExchange();
            if (exDestination != null && exDestination.length() > 0) {
                if (exchangeMap.containsKey(exDestination)) {
                    String exchangeValue = (String) exchangeMap.get(exDestination);
                    ord.ExDestination = exchangeValue;
                    Log.notice(className, "setOrderSpecificData()", "Exchange column is " + exDestination + " for symbol " + ord.getSymbolWithSuffix());
                } else {
                    // An unmapped exchange leaves ExDestination as it arrived on the order. The
                    // empty-exchange branch below clears it instead.
                    Log.notice(className, "setOrderSpecificData()", "Exchange " + exDestination + " could not be mapped to a value in mapping file");
                }
            } else {
                // A null or empty exchange in the security master clears any destination already
                // on the order.
                ord.ExDestination = "";
                Log.notice(className, "setOrderSpecificData()", "Exchange column seems to null for symbol " + ord.getSymbolWithSuffix());
            }

            // Symbol and SecurityID both take the security master's symbol, replacing the incoming
            // symbol.
            ord.Symbol = sec.getSymbol();
            ord.SecurityID = sec.getSymbol();
            // An empty currency falls back to USD. For example, "" becomes USD and "EUR" stays
            // EUR.
            if (sec.getCurrency().length() > 0) ord.Currency = sec.getCurrency();
            else ord.Currency = "USD";
            if (sec.getTickerSymbol().length() == 0) {
                Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol " + ord.getSymbolWithSuffix());
            }
        } else {
            // For an unknown symbol only a notice is logged. The order reaches the delegate with
            // just IDSource and SecurityType changed.
            Log.notice(className, "", "Symbol " + ord.Symbol + " was not found in the SMF");
        }

        return at.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
        ord.IDSource = "A";
        ord.SecurityType = FUT;

        // Applies the same rules as new orders, except that an unknown symbol is passed on without
        // a log entry.
        if (sec != null) {
            //only exchanges found in the mapping file are sent
            String exDestination = sec.getExchange();
            if (exDestination != null && exDestination.length() > 0) {
                if (exchangeMap.containsKey(exDestination)) {
                    String exchangeValue = (String) exchangeMap.get(exDestination);
                    ord.ExDestination = exchangeValue;
                    Log.notice(className, "setOrderSpecificData()", "Exchange column is " + exDestination + " for symbol " + ord.getSymbolWithSuffix());
                } else {
                    Log.notice(className, "setOrderSpecificData()", "Exchange " + exDestination + " could not be mapped to a value in mapping file");
                }
            } else {
                ord.ExDestination = "";
                Log.notice(className, "setOrderSpecificData()", "Exchange column seems to null for symbol " + ord.getSymbolWithSuffix());
            }

            ord.Symbol = sec.getSymbol();
            ord.SecurityID = sec.getSymbol();
            if (sec.getCurrency().length() > 0) ord.Currency = sec.getCurrency();
            else ord.Currency = "USD";
            if (sec.getTickerSymbol().length() == 0) {
                Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol " + ord.getSymbolWithSuffix());
            }
        }

        return at.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security sec = this.sm.getSecurity(ord.getSymbolWithSuffix());
        ord.IDSource = "A";
        ord.SecurityType = FUT;
        // Cancels never touch ExDestination or Currency. Only the identifiers are refreshed, and
        // only when the security exists.
        if (sec != null) {
            ord.Symbol = sec.getSymbol();
            ord.SecurityID = sec.getSymbol();
            if (sec.getTickerSymbol().length() == 0) {
                Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol " + ord.getSymbolWithSuffix());
            }
        }

        return at.setOrderCancelSpecificData(ord);
    }

    private void loadExchangeValueMapping() {
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // The mapping file is MSFuturesMapping.csv in the property root directory.
            String fileName = PropertyFile.getInstance().getRootDir() + File.separator + "MSFuturesMapping.csv";
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);
            String line = "";
            String[] columns = null;
            String exchangeName = "";
            String exchangeValue = "";
            while ((line = br.readLine()) != null) {
                // The first column is the exchange name and the second is the value sent. Extra
                // columns are ignored, and a repeated name keeps its last value. For example, the
                // line "X,Y,Z" maps X to Y.
                columns = line.split("[,]");
                if (columns.length < 2) continue; // to skip empty or incomplete lines
                exchangeName = columns[0];
                exchangeValue = columns[1];
                exchangeMap.put(exchangeName, exchangeValue);
            }
        } catch (Exception e) {
            // Any read error stops loading, but the entries already put into the map are kept.
            Log.notice(className, "loadExchangeValueMapping()", "Exchange Mapping file does not exist or there was an error loading it" + e);
        } finally {
            // closeQuietly ignores null, so this cleanup also works when the file never opened.
            IOUtils.closeQuietly(fr);
            IOUtils.closeQuietly(br);
        }
    }

    public String getVersion() {
        return "4.0.2";
    }
}
