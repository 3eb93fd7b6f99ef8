package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

/**
 *  Class used to translate orders using the RIC code as symbol and the CUSIP as security ID.
 */

public class JPMF_SHB_SMFTranslator extends AbstractTranslator {

    protected BroadCortTranslator bct = new BroadCortTranslator();
    protected RecomposeSymbolTranslator rcst = new RecomposeSymbolTranslator();
    private static final String DELIM = ".";
    protected SecurityMaster sM = SecurityMaster.getInstance();

    /**
     * Replaces symbol with the RIC code and security ID with the CUSIP of a known security.
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        // The BroadCort translation runs first, and its result feeds the security lookup. IDSource
        // "4" is set even when the security is unknown.
        ord = (ZOrder)bct.setOrderSpecificData(ord);
        ord.IDSource = "4";
        
        // An unknown security leaves the BroadCort symbol, suffix and security ID on the order.
        Security security = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( security != null ) {
            ord = (ZOrder)ord.copy();
            ord.Symbol = security.ricCode; 
            ord.SecurityID = security.cusip;
            ord.SymbolSfx = "";
            // ExDestination is the RIC's text after its last dot. For example, "VOD.L" gives "L",
            // and a RIC without a dot gives "".
            ord.ExDestination = getStringAfterLastDelimeter(ord.Symbol, DELIM);
        }
        
        return ord;
    }
    /**
     * Replaces symbol with the RIC code and security ID with the CUSIP of a known security.
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        ord = (OrderReplace)bct.setOrderReplaceSpecificData(ord);
        ord.IDSource = "4";
        
        Security security = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( security != null ) {
            ord = (OrderReplace)ord.copy();
            ord.Symbol = security.ricCode;
            ord.SecurityID  = security.cusip;
            ord.SymbolSfx = "";
            ord.ExDestination = getStringAfterLastDelimeter(ord.Symbol, DELIM);
        }
        return ord;
    }

    /**
     * Replaces symbol with the RIC code and security ID with the CUSIP of a known security.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
        ord = (OrderCancel)bct.setOrderCancelSpecificData(ord);
        ord.IDSource = "4";
        
        // Cancels get the RIC and CUSIP but no ExDestination.
        Security security = sM.getSecurity(ord.getSymbolWithSuffix());
        if ( security != null ) {
            ord = (OrderCancel)ord.copy();
            ord.Symbol = security.ricCode;
            ord.SecurityID  = security.cusip;
            ord.SymbolSfx = "";
        }
        return ord;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
        // Executions only go through symbol recomposition.
        exec = (Execution)rcst.setExecutionSpecificData(exec);
        return exec;
    }

    // returns the text after the last delimiter, or "" if there is none
    protected String getStringAfterLastDelimeter(String passedString, String delimeter) {
        // A null input counts as empty, and surrounding spaces are trimmed before searching.
        String tmp = (passedString == null) ? "" : passedString.trim();
        if ( delimeter.length() != 0 ) {
            int index = tmp.lastIndexOf(delimeter);
            // A delimiter at index 0 also gives "", so ".L" gives "". index+1 skips one character,
            // so only a one-character delimiter is dropped whole.
            if ( index > 0 && tmp.length() > 0 ) {
                tmp = tmp.substring(index+1);
            } else {
                tmp = "";
            }
        } else {
            tmp = "";
        }
        return tmp;
    }
}
