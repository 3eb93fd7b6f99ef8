/*
 * Adapts new orders, replaces and cancels for one destination after the superclass has filled
 * them, and marks executions with a RIC-style security ID. Each order-side method clears
 * TransactTime, runs the superclass, then works on the object copy() returns: it rounds prices to
 * the security's tick size from SecurityMaster and splits the RIC-form symbol into ticker, suffix
 * and exchange through convertRicToFields. The static RIC helpers share one static array,
 * fixFields, which is why convertRicToFields is synchronized and returns a clone. Every order,
 * replace and cancel also gets the fixed account and tag 5700 set to BEST.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.math.BigDecimal;
import java.text.StringCharacterIterator;
import java.util.Arrays;

public class BearFTENDPTRTranslator extends GsatSecurityTranslator {
    private final int BEST_TAG = 5700;
    private final String BEST = "BEST";
    private final String VERSION = "BearT1.2-02.10.06";
    private final String SYMBOL_UDF = "UDF55";
    private final String ACCOUNT = "310-05039-1-7";
    /**
     * Filled by every call to convertRicToFields, which returns a copy of it to the caller.
     */
    private static String[] fixFields = new String[3];
    private final SecurityMaster securityMaster = SecurityMaster.getInstance();

    /**
     * Prices are rounded and the symbol is split using getSymbolWithSuffix() of the copy. The
     * split then overwrites Symbol, SymbolSfx and ExDestination, so the caller receives the
     * ticker-and-exchange form rather than the RIC.
     */
    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Log.info("BearFTENDPTRTranslator", "setOrderSpecificData", "Entered Time: " + System.currentTimeMillis());

        // Cleared before the superclass runs, so the superclass receives the order with an empty
        // TransactTime.
        ord.TransactTime = "";
        ord = (ZOrder) super.setOrderSpecificData(ord);
        // All later changes go to the object copy() returns, and that object, not the one passed
        // in, is returned.
        ord = (ZOrder) ord.copy();
        String symbol = ord.getSymbolWithSuffix();
        // Rounded to the nearest tick: with a 0.05 tick, 10.12 / 0.05 = 202.4 rounds to 202,
        // giving 10.10.
        ord.Price = getOrderPriceToTickValue(ord.Price, symbol);
        String type = ord.OrdType;
        // FIX order types 3 (stop) and 4 (stop limit) carry a stop price, which is rounded the
        // same way.
        if (type.equals("3") || type.equals("4"))
            ord.StopPx = getOrderPriceToTickValue(ord.StopPx, symbol);
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        basket.getSymbol(ord.getSymbol());

        // IBM.N yields [IBM, null, NYSE]; BRKb.N yields [BRK, B, NYSE].
        String[] tickerSuffixExch = convertRicToFields(ord.getSymbolWithSuffix());
        Log.info("BearFTENDPTRTranslator", "setOrderSpecificData", "Ticker,Sfx and Exchange values for symbol " + ord.getSymbolWithSuffix() + " are " + Arrays.toString(tickerSuffixExch));
        if (tickerSuffixExch.length > 2) {
            ord.Symbol = tickerSuffixExch[0];
            ord.SymbolSfx = tickerSuffixExch[1];
            ord.ExDestination = tickerSuffixExch[2];
        }
        // FIX sides 5 and 6 are short sales; they go out with LocateReqd N and custom tag 5701 set
        // to BEAR.
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.LocateReqd = "N";
            ord.setUserDefinedField(5701, "BEAR");
        }
        ord.setUserDefinedField(BEST_TAG, BEST);

        /*specify accts*/
        ord.Account = ACCOUNT;

        Log.info("BearFTENDPTRTranslator", "setOrderSpecificData", "Exit Time: " + System.currentTimeMillis());
        return ord;
    }

    /**
     * Same steps as setOrderSpecificData, applied to a replace: tick rounding, symbol split into
     * ticker, suffix and exchange, short-sale flags, fixed account and the BEST tag.
     */
    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.TransactTime = "";
        ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
        ord = (OrderReplace) ord.copy();
        String symbol = ord.getSymbolWithSuffix();
        ord.Price = getOrderPriceToTickValue(ord.Price, symbol);
        String type = ord.OrdType;
        if (type.equals("3") || type.equals("4"))
            ord.StopPx = getOrderPriceToTickValue(ord.StopPx, symbol);

        ZConnection.getInstance();
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        basket.getSymbol(ord.getSymbol());

        String[] tickerSuffixExch = convertRicToFields(ord.getSymbolWithSuffix());
        Log.info("BearFTENDPTRTranslator", "setOrderSpecificData", "Ticker,Sfx and Exchange values for symbol " + ord.getSymbolWithSuffix() + " are " + Arrays.toString(tickerSuffixExch));
        if (tickerSuffixExch.length > 2) {
            ord.Symbol = tickerSuffixExch[0];
            ord.SymbolSfx = tickerSuffixExch[1];
            ord.ExDestination = tickerSuffixExch[2];
        }
        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.LocateReqd = "N";
            ord.setUserDefinedField(5701, "BEAR");
        }
        /*specify accts*/
        ord.Account = ACCOUNT;

        ord.setUserDefinedField(BEST_TAG, BEST);

        return ord;
    }

    /**
     * Cancels also clear CxlType before the superclass runs. No prices are rounded, ExDestination
     * keeps the superclass value, and short sides get tag 5701 but no LocateReqd change.
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        ord.TransactTime = "";
        ord.CxlType = "";
        ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
        ord = (OrderCancel) ord.copy();
        ZConnection.getInstance();
        Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
        basket.getSymbol(ord.getSymbol());
        String[] tickerSuffixExch = convertRicToFields(ord.getSymbolWithSuffix());
        Log.info("BearFTENDPTRTranslator", "setOrderSpecificData", "Ticker,Sfx and Exchange values for symbol " + ord.getSymbolWithSuffix() + " are " + Arrays.toString(tickerSuffixExch));
        if (tickerSuffixExch.length > 2) {
            ord.Symbol = tickerSuffixExch[0];
            ord.SymbolSfx = tickerSuffixExch[1];
        }

        if (ord.Side.equals("5") || ord.Side.equals("6")) {
            ord.setUserDefinedField(5701, "BEAR");
        }
        /*specify accts*/
        ord.Account = ACCOUNT;
        ord.setUserDefinedField(BEST_TAG, BEST);

        return ord;
    }

    /**
     * Executions skip the superclass. IDSource 5 is the FIX code for a RIC, so SecurityID carries
     * the symbol with its suffix in RIC form, and TransactTime is cleared.
     */
    @Override
    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
        execution.IDSource = "5";
        execution.SecurityID = execution.getSymbolWithSuffix();
        execution.TransactTime = "";
        return execution;
    }

    /**
     * Rounds the order price to the security's tick size.
     */
    private double getOrderPriceToTickValue(double orderPrice, String symbol) {
        double orderPriceAdjusted = orderPrice;
        try {
            Log.info("BearBNSDPTRRICTranslator", "getOrderPriceToTickValue", "Translator version is: " + VERSION);
            // A zero price, a tick size of zero or less, or any exception (which is logged)
            // returns the price as passed, because no assignment happens before the calls that can
            // fail.
            if (orderPrice != 0) {
                double tickSize = SecurityMaster.getInstance().getSecurity(symbol).getTickSize();
                if (tickSize > 0) {
                    long tmp;
                    // A tick of exactly 1 rounds to a whole number, with halves rounding down:
                    // 10.5 becomes 10 and 10.6 becomes 11.
                    if (tickSize == 1) { // If tick size of 1, round number
                        BigDecimal oneOrderPrice = new BigDecimal(orderPrice);
                        BigDecimal newOrderPrice = oneOrderPrice.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                        orderPriceAdjusted = newOrderPrice.intValue();
                    } else {
                        // Any price below one tick, negative ones included, is raised to exactly
                        // one tick: 0.02 with a 0.05 tick becomes 0.05.
                        if (orderPriceAdjusted < tickSize)
                            orderPriceAdjusted = tickSize;
                        // Math.round rounds halves up: 10.125 / 0.05 = 202.5 gives 203, so 10.15
                        // after multiplying back.
                        tmp = Math.round(orderPriceAdjusted / tickSize);
                        orderPriceAdjusted = tmp * tickSize;
                    }
                }
            }
        } catch (Exception e) {
            Log.error("BearFTENDPTRTranslator", "getOrderPriceToTickValue", "Error is: " + e.getMessage());
        }
        return orderPriceAdjusted;
    }

    /**
     * Returns RICs that do not end in one of the listed codes unchanged, and returns null for
     * null. RICs containing .O go to parseNasdaqSymbol. Others keep the uppercase run before the
     * first dot and add the converted lowercase suffix after a space: BRKb.N gives suffixIdx 3 and
     * suffix B, so BRK B.
     */
    private static String convertRicToTicker(String ric) {
        if (null == ric)
            return null;

        String ticker = ric;
        if (ric.endsWith(".N") || ric.endsWith(".O") || ric.endsWith(".A") || ric.endsWith(".OQ") || ric.endsWith(".P") || ric.endsWith(".B") || ric.endsWith(".MW")) {
            int suffixIdx = 0;
            int dotIdx = ric.indexOf(".");
            String suffix = null;

            // indexOf looks anywhere in the RIC, so both .O and .OQ select the Nasdaq form.
            if (ric.indexOf(".O") != -1) {
                ticker = parseNasdaqSymbol(ric, dotIdx);
            } else {
                if (dotIdx > 0 && ricTickerHasSuffix(ric, dotIdx)) {
                    if ((suffixIdx = suffixIndex(ric)) > 0)
                        suffix = convertSuffix(ric.substring(suffixIdx, dotIdx));
                }

                ticker = ric.substring(0, (suffixIdx > 0) ? suffixIdx : dotIdx);
                if (suffix != null)
                    ticker = ticker + " " + suffix;
            }
        }
        return ticker;
    }

    /**
     * True when the character just before the first dot is not an uppercase letter, such as a
     * lowercase letter, digit or underscore. dotIdx must be at least 1, or charAt throws.
     */
    private static boolean ricTickerHasSuffix(String ric, int dotIdx) {
        return !Character.isUpperCase(ric.charAt(dotIdx - 1));
    }

    /**
     * Splits the converted ticker on a space into ticker and suffix, and picks the exchange from
     * the RIC: any .O gives ARCA, a trailing .A gives AMEX, and everything else gives NYSE,
     * including RICs left unchanged. ric must not be null, since the null from convertRicToTicker
     * fails at s.indexOf.
     */
    public static synchronized String[] convertRicToFields(String ric) {

        String s = convertRicToTicker(ric);
        String tickerAndSuffix[] = new String[2];
        String exch = null;
        // Only the non-Nasdaq path inserts a space, so a Nasdaq ticker such as BRK.B keeps its
        // suffix in the ticker and gets a null suffix.
        if (s.indexOf(" ") != -1) {
            tickerAndSuffix = s.split(" ");
        } else {
            tickerAndSuffix[0] = s;
            tickerAndSuffix[1] = null;
        }

        if (ric.indexOf(".O") != -1) {
            exch = "ARCA";
        } else if (ric.endsWith(".A")) {
            exch = "AMEX";
        } else {
            exch = "NYSE";
        }

        fixFields[0] = tickerAndSuffix[0];
        fixFields[1] = tickerAndSuffix[1];
        fixFields[2] = exch;

        return fixFields.clone();
    }

    /**
     * Position of the first non-uppercase character before the first dot, or 0 if there is none; a
     * lowercase first character also gives 0. For example, ABCpp.O gives 3.
     */
    private static int suffixIndex(String ric) {
        StringCharacterIterator it = new StringCharacterIterator(ric.substring(0, ric.indexOf(".") + 1));
        int idx = 0;
        for (char c = it.first(); '.' != c; c = it.next()) {
            if (!Character.isUpperCase(c))
                return idx;
            else
                idx++;
        }
        return 0;
    }

    /**
     * Builds a Nasdaq ticker by mapping the lowercase suffix before the dot to punctuation. A
     * trailing w is cut off first and appended at the end as $, as # when the suffix ends in _w,
     * or as .# when it is just _w: ABCw.O gives ABC$ and ABCa_w.O gives ABC.A#. Then f, y, z or k
     * alone give :F and so on; an a, b or c start gives .A and so on; _t and _p starts give + or -
     * plus the rest; _u gives =, _r gives ^, and pp gives @. Anything else adds nothing.
     */
    private static String parseNasdaqSymbol(String ric, int dotIdx) {
        int suffixIdx;
        String symbol = null;

        if (ricTickerHasSuffix(ric, dotIdx)) {
            suffixIdx = suffixIndex(ric);
            // When the first character is already lowercase, suffixIndex returns 0, and the whole
            // text before the dot becomes the symbol with no mapping.
            symbol = ric.substring(0, (suffixIdx > 0) ? suffixIdx : dotIdx);
            if (suffixIdx > 0) {
                String tkrSuffix = "";
                String suffix = ric.substring(suffixIdx, dotIdx);
                if (suffix != null) {
                    int wOffset = 0;
                    String postSuffix = null;
                    if (suffix.endsWith("w")) {
                        if (suffix.equals("_w"))
                            postSuffix = ".#";
                        else
                            postSuffix = suffix.endsWith("_w") ? "#" : "$";
                        wOffset = (suffix.indexOf("_w") != -1) ? suffix.indexOf("_w") : suffix.indexOf("w");
                        suffix = suffix.substring(0, wOffset);
                    }
                    // The first matching test wins, so the exact one-letter codes are checked
                    // before the a, b, c prefixes: f gives :F, while ab gives .AB.
                    if ("f".equals(suffix) || "y".equals(suffix) || "z".equals(suffix) || "k".equals(suffix)) {
                        tkrSuffix = ":" + suffix.toUpperCase();
                    } else if (suffix.startsWith("a") || suffix.startsWith("b") || suffix.startsWith("c")) {
                        tkrSuffix = "." + suffix.toUpperCase();
                    } else if (suffix.startsWith("_t")) {
                        int idx = (wOffset >= "_t".length()) ? wOffset : suffix.length();
                        // The text after _t is kept in uppercase, so ABC_tx.O gives ABC+X; _p
                        // works the same way with a minus, so ABC_pa.O gives ABC-A.
                        tkrSuffix = "+" + suffix.substring("_t".length(), idx).toUpperCase();
                    } else if (suffix.startsWith("_p")) {
                        int idx = (wOffset >= "_p".length()) ? wOffset : suffix.length();
                        tkrSuffix = "-" + suffix.substring("_p".length(), idx).toUpperCase();
                    } else if ("_u".equals(suffix)) {
                        tkrSuffix = "=";
                    } else if (suffix.startsWith("_r")) {
                        tkrSuffix = "^";
                    } else if ("pp".equals(suffix)) {
                        tkrSuffix = "@";
                    }

                    if (postSuffix != null)
                        tkrSuffix += postSuffix;

                    symbol += tkrSuffix;
                }
            }
        } else {
            symbol = ric.substring(0, dotIdx);
        }

        return symbol;
    }

    /**
     * Prepares a non-Nasdaq suffix: _p becomes _pr, then underscores are removed and letters
     * uppercased, so _pa becomes PRA and b becomes B.
     */
    private static String convertSuffix(String suffix) {
        if (suffix.indexOf("_p") != -1)
            suffix = suffix.replaceAll("_p", "_pr");
        return suffix.replaceAll("_", "").toUpperCase();
    }
}
