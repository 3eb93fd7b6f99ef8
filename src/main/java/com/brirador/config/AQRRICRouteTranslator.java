/*
 * Copies new, replace and cancel orders and, for any suffix outside the listed set, swaps the
 * symbol for the SecurityMaster ticker. The ticker is sent as SecurityID with IDSource 5, and
 * Symbol and SymbolSfx are emptied. The changes are made only on the copy, so the caller's message
 * is untouched. The SecurityMaster handle is fetched in the constructor and again on lookup while
 * it is null.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Arrays;
import java.util.List;

public class AQRRICRouteTranslator extends AbstractTranslator {
    /**
     * Suffixes treated as primary listings; messages carrying one of these keep their symbol
     * fields and skip the lookup.
     */
    private static String[] US_EXCHANGES = {"N", "A", "O", "OB", "PK"};
    private List US_EXCHANGE_LIST = Arrays.asList(US_EXCHANGES);
    private SecurityMaster sM = null;

    public AQRRICRouteTranslator() {
        init();
    }

    private void init() {
        try {
            sM = SecurityMaster.getInstance();
            Log.info("AQRRICRouteTranslator", "init", "Successfully connected to Security Master.");
        } catch (Exception e) {
            Log.error("AQRRICRouteTranslator", "init", e);
        }
    }

    /**
     * Used to translate orders as per each algoservers's requirement
     */

    @Override
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ZOrder clone = (ZOrder) ord.copy();
        // The suffix is read from ord, which holds the same values as the fresh copy. A null or
        // empty suffix is not in the list, so it also goes through the lookup using the bare
        // symbol.
        if (isNotPrimaryExchange(ord.SymbolSfx)) {
            //look up the ticker symbol in the security master
            Security security = getSecurity(this.getSymbolWithSuffix(ord.Symbol, ord.SymbolSfx));
            if (security != null) {
                // Example: Symbol ABC with suffix L is looked up as ABC.L, and on success the
                // clone carries the ticker in SecurityID with both symbol fields emptied; on
                // failure the clone keeps its original symbol fields.
                clone.SecurityID = security.getTickerSymbol();
                clone.IDSource = "5";
                clone.Symbol = "";
                clone.SymbolSfx = "";
            } else {
                Log.error("AQRRICRouteTranslator", "setOrderSpecificData", "smftable lookup failed : " +
                        ord.Symbol + ord.SymbolSfx);
            }
        }
        return clone;
    }


    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
        OrderReplace clone = (OrderReplace) replace.copy();
        if (isNotPrimaryExchange(clone.SymbolSfx)) {
            Security security = getSecurity(this.getSymbolWithSuffix(clone.Symbol, clone.SymbolSfx));
            if (security != null) {
                clone.SecurityID = security.getTickerSymbol();
                clone.IDSource = "5";
                clone.Symbol = "";
                clone.SymbolSfx = "";
            } else {
                Log.error("AQRRICRouteTranslator", "setOrderReplaceSpecificData", "smftable lookup failed : " +
                        clone.Symbol);
            }
        }
        return clone;
    }

    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
        OrderCancel clone = (OrderCancel) cancel.copy();
        if (isNotPrimaryExchange(clone.SymbolSfx)) {
            Security security = getSecurity(this.getSymbolWithSuffix(clone.Symbol, clone.SymbolSfx));
            if (security != null) {
                clone.SecurityID = security.getTickerSymbol();
                clone.IDSource = "5";
                clone.Symbol = "";
                clone.SymbolSfx = "";
            } else {
                Log.error("AQRRICRouteTranslator", "setOrderCancelSpecificData", "smftable lookup failed : " +
                        clone.Symbol);
            }
        }
        return clone;
    }

    /**
     * The match is exact and case-sensitive, so "n" is not found and returns true.
     */
    private boolean isNotPrimaryExchange(String suffix) {
        if (US_EXCHANGE_LIST.contains(suffix))
            return false;
        else
            return true;
    }

    private String getSymbolWithSuffix(String Symbol, String SymbolSfx) {
        if (SymbolSfx == null || SymbolSfx.length() == 0)
            return Symbol;
        else
            return Symbol + "." + SymbolSfx;
    }

    /**
     * Returns null when SecurityMaster still cannot be obtained, which the callers handle the same
     * way as a failed lookup by logging and returning the clone unchanged.
     */
    private Security getSecurity(String symbol) {
        if (sM == null)
            init();
        return sM == null ? null : sM.getSecurity(symbol);
    }
}
