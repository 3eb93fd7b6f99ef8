/*
 * Converts futures orders, replaces and cancels before the parent translator sends them. When the
 * security master knows the symbol, the maturity month and year are derived from the symbol's
 * trailing characters. The RIC then replaces the symbol on a copy, and the security type, a fixed
 * account and an empty on-behalf-of sub ID are set. Messages whose symbol is unknown reach the
 * parent unchanged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;

public class JPMF_GS_FuturesTranslator extends Fix42Translator {
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();

    public JPMF_GS_FuturesTranslator() {
        super();
        Log.notice(className, "version", getVersion());
    }

    public String getVersion() {
        return "1.3.4_05-21-2012";
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        String symbol = ord.getSymbolWithSuffix();
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            try {
                // The year is the last character read as a single digit, so ESZ4 gives 4. A
                // non-digit there raises NumberFormatException, which is logged and leaves
                // MaturityMonthYear unset while the rest of the mapping still runs.
                int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
                String monthCode = getMonthCode(symbol);

                ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
            }
            catch (NumberFormatException ex) {
                Log.error(runtimeClassName, "setOrderSpecificData",
                          "Symbol doesn't appear to be in expected futures format: " + ex);
            }
            ord.SecurityType = "FUT";
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            // The fields above are set before copy(), while the symbol swap, sub ID and account
            // below are made on the copy that is passed to the parent.
            ord = (ZOrder) ord.copy();
            ord.Symbol = ord.SecurityID;

            ord.SymbolSfx = "";
            ord.setOnBehalfOfSubID("");
            ord.Account = "C0208324";

        }
        return super.setOrderSpecificData(ord);
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        String symbol = ord.getSymbolWithSuffix();
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            try {
                int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
                String monthCode = getMonthCode(symbol);
                ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
            }
            catch (NumberFormatException ex) {
                Log.error(runtimeClassName, "setOrderSpecificData",
                          "Symbol doesn't appear to be in expected futures format: " + ex);
            }
            ord.SecurityType = "FUT";
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            ord = (OrderReplace) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.setOnBehalfOfSubID("");
            ord.Account = "C0208324";

        }
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        String symbol = ord.getSymbolWithSuffix();
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if (sec != null) {
            try {
                int yearCode = Integer.parseInt(symbol.substring(symbol.length() - 1));
                String monthCode = getMonthCode(symbol);

                ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
            }
            catch (NumberFormatException ex) {
                Log.error(runtimeClassName, "setOrderSpecificData",
                          "Symbol doesn't appear to be in expected futures format: " + ex);
            }
            // Cancels get the same mapping as orders except HandlInst, which is not set here.
            ord.SecurityType = "FUT";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderCancel) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.setOnBehalfOfSubID("");
            ord.Account = "C0208324";
        }
        return super.setOrderCancelSpecificData(ord);
    }

    /**
     * Returns the month code of a futures symbol: the second last character, or the third last
     * character when the second last one is a digit.
     */
    private String getMonthCode(String symbol) {
        // Starts from the second last character, so ESZ4 yields Z; a symbol shorter than two
        // characters throws from this line, which is outside the try.
        String monthCode = symbol.substring(symbol.length() - 2, symbol.length() - 1);
        try {
            // A digit here means a two-digit year, as in ESZ14, so the month moves one place left
            // to Z; a non-digit throws and the first pick is kept.
            int temp = Integer.parseInt(monthCode);
            Log.info(runtimeClassName, "getMonthCode", " Month Code is " + temp);
            // For a two-character symbol this substring throws, the catch swallows it, and the
            // digit itself is returned as the month code.
            monthCode = symbol.substring(symbol.length() - 3, symbol.length() - 2);
        } catch (Exception ex)
        {
         //Do nothing   
        }

        return monthCode;
    }

}
