package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

/**
 * This class translates from SMF orders to orders with a Futures Contract instead of a cash
 * position, using the RIC code as symbol.
 */
 
public class JPMF_UBS_FuturesTranslator extends Fix42Translator {

    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = getClass().getName();
    /**
     * This maps a month-code letter to a two-digit month. It is built once in the constructor.
     */
    private HashMap futuresMonthMap;

    public JPMF_UBS_FuturesTranslator() {
        futuresMonthMap = getMap();
        Log.notice(className, "child constructor getVersion() ", getVersion());
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        // An unknown security is passed to the parent unchanged.
        if ( sec != null ) {
            ord.SecurityType = "FUT";
            // This must run before Symbol is replaced by the RIC, since it parses the futures
            // symbol. For example, "ESZ4" gives the next year ending in "4" and month "12", so
            // "202412" during 2020-2024. An unknown month letter gives only the year.
            ord.MaturityMonthYear = parseMaturityYear(ord.Symbol) + parseMonth(ord.Symbol);
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            // SecurityType through IDSource are set on ord before copy(). Symbol, SymbolSfx,
            // Account and ExecInst are set on the copy's result.
            ord = (OrderReplace)ord.copy();
            // Symbol takes the RIC that was just stored in SecurityID.
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.Account = "6666";
            ord.ExecInst = "2";
        }  
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( sec != null ) {
            // Cancels set no HandlInst or ExecInst.
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = parseMaturityYear(ord.Symbol) + parseMonth(ord.Symbol);
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderCancel)ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.Account = "6666";
        }  
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( sec != null ) {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = parseMaturityYear(ord.Symbol) + parseMonth(ord.Symbol);
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (ZOrder)ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.Account = "6666";
            ord.ExecInst = "2";
        }  
        return super.setOrderSpecificData(ord);
    }

    
    // last character of the symbol is the year digit
    private String parseYear(String symbol) {
        // The symbol must be non-empty. For example, "ESZ4" gives "4".
        int length = symbol.length();
        return symbol.substring(length-1, length);
    }

    // four-digit year: the current year or the first later year ending in the year digit; a last
    // character that is no digit follows "200"
    private String parseMaturityYear(String symbol) {
        if ( !Character.isDigit(symbol.charAt(symbol.length()-1)) ) {
            return "200" + parseYear(symbol);
        }
        return String.valueOf(yearEndingIn(Integer.parseInt(parseYear(symbol))));
    }
    
    // second to last character of the symbol is the futures month code
    private String parseMonth(String symbol) {
        // The symbol needs at least two characters. An unknown letter logs an error and returns
        // "".
        int length = symbol.length();
        String returnString = "";
        // The key is upper-cased, so "z" matches "Z".
        String futuresMonthMapKey = symbol.substring(length-2, length-1).toUpperCase();
        if ( futuresMonthMap.containsKey(futuresMonthMapKey)) {
                    returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
        }
        else {
            Log.error("", "parseMonth()", "Invalid Futures symbol");
        }
        return returnString;
    }

    private HashMap getMap() {
        // These are the standard futures month codes: F is January and Z is December, with unused
        // letters skipped.
        HashMap m = new HashMap();
        m.put("F", "01");
        m.put("G", "02");
        m.put("H", "03");
        m.put("J", "04");
        m.put("K", "05");
        m.put("M", "06");
        m.put("N", "07");
        m.put("Q", "08");
        m.put("U", "09");
        m.put("V", "10");
        m.put("X", "11");
        m.put("Z", "12");
        return m;
    }

    
    public  String getVersion() {
        return("4.0.2");
    }


}
