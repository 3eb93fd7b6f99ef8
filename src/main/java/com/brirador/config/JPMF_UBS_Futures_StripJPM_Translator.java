/*
 * Turns a new order, replace or cancel whose symbol the SecurityMaster knows into a futures
 * message. The message gets SecurityType FUT, a maturity parsed from the incoming symbol, the RIC
 * as SecurityID and then as Symbol, IDSource "5" and Account "6666". New orders and replaces also
 * get HandlInst "3" and ExecInst "2". Unknown symbols keep these fields as they were. The Fix42
 * parent translation runs last in each method.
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

import java.util.HashMap;

/**
 * This class translates from SMF orders to orders with a Futures Contract instead of a cash
 * position, using the RIC code as symbol and stripping JPM. from OnBehalfOfSubID.
 */
 
public class JPMF_UBS_Futures_StripJPM_Translator extends Fix42Translator {

    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = getClass().getName();
    private HashMap futuresMonthMap;

    /**
     * getMap runs first so that futuresMonthMap is filled before any parseMonth lookup.
     */
    public JPMF_UBS_Futures_StripJPM_Translator() {
        futuresMonthMap = getMap();
        Log.notice(className, "child constructor getVersion() ", getVersion());
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( sec != null ) {
            ord.SecurityType = "FUT";
            // Reads getSymbol() while Symbol still holds the incoming futures symbol, before it is
            // replaced by the RIC below.
            ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            // The fields set above are written to the passed-in replace. Symbol, SymbolSfx,
            // Account and ExecInst are set on the copy() result, which is what goes to the parent.
            ord = (OrderReplace)ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.Account = "6666";
            ord.ExecInst = "2";
        } 
        
        // strip out JPM. from OnBehalfOfSubID
        String OnBehalfOfSubID = ord.getOnBehalfOfSubID();
        // Runs whether or not the security was found, so every replace must carry a non-null
        // OnBehalfOfSubID.
        ord.setOnBehalfOfSubID(stripJPM(OnBehalfOfSubID));
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( sec != null ) {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderCancel)ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.Account = "6666";
        }  
        // strip out JPM. from OnBehalfOfSubID
        String OnBehalfOfSubID = ord.getOnBehalfOfSubID();
        ord.setOnBehalfOfSubID(stripJPM(OnBehalfOfSubID));
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( sec != null ) {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (ZOrder)ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.Account = "6666";
            ord.ExecInst = "2";
            // strip out JPM. from OnBehalfOfSubID
            String OnBehalfOfSubID = ord.getOnBehalfOfSubID();
            // Here the strip sits inside the known-security branch, so new orders for unknown
            // symbols keep their OnBehalfOfSubID unchanged.
            ord.setOnBehalfOfSubID(stripJPM(OnBehalfOfSubID));

        }  
        return super.setOrderSpecificData(ord);
    }

    /**
     * Drops the first four characters when "JPM." occurs anywhere in a value longer than four, so
     * "JPM.DESK1" becomes "DESK1". "JPM." alone is returned as is.
     */
    private String stripJPM(String OnBehalfOfSubID) {
        String result = OnBehalfOfSubID;
        int index = OnBehalfOfSubID.lastIndexOf("JPM.");
        if ( index != -1 && OnBehalfOfSubID.length() > 4) {
            result = OnBehalfOfSubID.substring(4, OnBehalfOfSubID.length());
            Log.notice(getClass().getName(), "stripJPM()", "Stripped string =" + result);
        }
         
        return result;
    }
    
    // last character of the symbol is the year digit
    private String parseYear(String symbol) {
        // An empty symbol throws StringIndexOutOfBoundsException, because the substring starts at
        // -1.
        int length = symbol.length();
        return symbol.substring(length-1, length);
    }
    
    // second to last character of the symbol is the futures month code
    private String parseMonth(String symbol) {
        int length = symbol.length();
        String returnString = "";
        // Uses the upper-cased letter just before the year digit, so "ESz4" gives key "Z" and
        // month "12". An unknown letter logs an error and yields an empty month.
        String futuresMonthMapKey = symbol.substring(length-2, length-1).toUpperCase();
        if ( futuresMonthMap.containsKey(futuresMonthMapKey)) {
                    returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
        }
        else {
            Log.error("", "parseMonth()", "Invalid Futures symbol");
        }
        return returnString;
    }

    /**
     * Holds the standard futures month letters, F through Z, mapped to the months "01" to "12".
     */
    private HashMap getMap() {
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
        return("4.0.0");
    }


}
