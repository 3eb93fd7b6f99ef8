/*
 * Post-processes what the Fix42Translator parent returns for new, replace and cancel messages.
 * Each method clears user field 284, then treats a symbol whose last character is a digit as a
 * future. For a future it sets SecurityType, derives MaturityMonthYear from the full symbol, and
 * takes SecurityExchange from the security master when both the security and its exchange exist.
 * Finally it cuts the last two characters off Symbol. New and replace orders in that branch also
 * get HandlInst "1"; cancels do not.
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

public class RBC_PATSFuturesTranslator extends Fix42Translator {

    /**
     * Keyed by the symbol with suffix as read before the symbol is cut.
     */
    protected SecurityMaster sM = SecurityMaster.getInstance();

    public RBC_PATSFuturesTranslator () {
        Log.notice(runtimeClassName, "version", getVersion());
    }

    public String getVersion() { return "1.0_11-16-2009"; }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord = (ZOrder)super.setOrderSpecificData(ord);
        ord.setUserDefinedField(284, "");

        String symbolwsfx = ord.getSymbolWithSuffix();

        // a symbol ending in a digit is treated as a future
        if ( "0123456789".indexOf( symbolwsfx.charAt( ord.getSymbol().length() - 1 ) ) != -1 )
        {
                ord.SecurityType = "FUT";

                // Uses the symbol before the two-character cut at the end of this branch.
                ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());

                // exchange from the security master
                Security sec = sM.getSecurity(symbolwsfx);
                if (sec != null) {
                    String exchange = sec.getExchange();
                    if (exchange!=null) {
                        ord.SecurityExchange = exchange;
                    }
                }
                ord.HandlInst = "1";
                // The cut is made on the object copy() returns. A symbol such as "ABZ9" becomes
                // "AB", and a one-character digit symbol makes substring throw.
                ord = (ZOrder)ord.copy();
                String symbol = ord.getSymbol();
                ord.Symbol = symbol.substring(0, symbol.length() - 2);
        }

        return ord;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.setUserDefinedField(284, "");

        String symbolwsfx = ord.getSymbolWithSuffix();

        // a symbol ending in a digit is treated as a future
        if ( "0123456789".indexOf( symbolwsfx.charAt( ord.getSymbol().length() - 1 ) ) != -1 )
        {
                ord.SecurityType = "FUT";

                ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());

                // exchange from the security master
                Security sec = sM.getSecurity(symbolwsfx);
                if (sec != null) {
                    String exchange = sec.getExchange();
                    if (exchange!=null) {
                        ord.SecurityExchange = exchange;
                    }
                }
                ord.HandlInst = "1";
                ord = (OrderReplace)ord.copy();
                String symbol = ord.getSymbol();
                ord.Symbol = symbol.substring(0, symbol.length() - 2);
        }

        return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        // The parent runs first, so its output is what receives the field-284 clear and the future
        // rewrite.
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        ord.setUserDefinedField(284, "");

        String symbolwsfx = ord.getSymbolWithSuffix();

        // a symbol ending in a digit is treated as a future
        if ( "0123456789".indexOf( symbolwsfx.charAt( ord.getSymbol().length() - 1 ) ) != -1 )
        {
                ord.SecurityType = "FUT";

                ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());

                // exchange from the security master
                Security sec = sM.getSecurity(symbolwsfx);
                if (sec != null) {
                    String exchange = sec.getExchange();
                    if (exchange!=null) {
                        ord.SecurityExchange = exchange;
                    }
                }
                ord = (OrderCancel)ord.copy();
                String symbol = ord.getSymbol();
                ord.Symbol = symbol.substring(0, symbol.length() - 2);
        }

        return ord;
    }
}
