/*
 * Converts futures orders, replaces and cancels before the parent translator sends them. Each gets
 * a security exchange looked up from a prefix map that the constructor loads once from a CSV file
 * in the configuration directory. When the security master also knows the symbol, the security
 * type, maturity month and year, RIC symbol on a copy, fixed account and empty on-behalf-of sub ID
 * are set. Otherwise only the exchange is added.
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
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JPMF_ML_FuturesTranslator extends Fix42Translator {
    protected SecurityMaster sM = SecurityMaster.getInstance();
    private final String className = this.getClass().getName();

    private static final String SYMBOL_207_FILE = "ML_SYMBOL_207_MAP.csv";
    /**
     * Only the constructor's file load fills this map; keys are the first CSV column exactly as
     * written and values are the second.
     */
    private Map symbol207Map = Collections.synchronizedMap(new HashMap());

    public JPMF_ML_FuturesTranslator() {
        super();
        Log.notice(runtimeClassName, "version", getVersion());
        // A missing or unreadable file is only logged, so construction still succeeds with an
        // empty map and every exchange lookup returns an empty string.
        loadMLSymbol207MapFile();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        // This is set before the security check, so even unknown symbols get an exchange when a
        // prefix matches.
        ord.SecurityExchange = getSecurityExchange(ord.getSymbolWithSuffix());

        if (sec != null) {
            ord.SecurityType = "FUT";

            // Maturity comes from the plain symbol, without the suffix used for the lookups above.
            ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            ord = (OrderReplace) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.setOnBehalfOfSubID("");
            ord.Account = "/fExampleClient";

        }
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        ord.SecurityExchange = getSecurityExchange(ord.getSymbolWithSuffix());
        if (sec != null) {

            // Cancels get the same fields as replaces except HandlInst.
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";
            ord = (OrderCancel) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.setOnBehalfOfSubID("");
            ord.Account = "/fExampleClient";

        }
        return super.setOrderCancelSpecificData(ord);

    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        ord.SecurityExchange = getSecurityExchange(ord.getSymbolWithSuffix());
        if (sec != null) {
            ord.SecurityType = "FUT";
            ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
            ord.HandlInst = "3";
            ord.SecurityID = sec.getRIC();
            ord.IDSource = "5";

            ord = (ZOrder) ord.copy();
            ord.Symbol = ord.SecurityID;
            ord.SymbolSfx = "";
            ord.setOnBehalfOfSubID("");
            ord.Account = "/fExampleClient";

        }
        return super.setOrderSpecificData(ord);
    }

    public String getVersion() {
        return "1.2_01-05-2010";
    }

    // looks up the security exchange (tag 207) by the longest mapped prefix of the symbol
    private String getSecurityExchange(String symbol) {
        // For ESZ4 with a map holding ES, the prefixes ESZ4, ESZ and ES are tried in that order
        // and the third one matches. An empty symbol skips the loop and returns an empty string.
        int length = symbol.length();
        for (int i = length; i > 0; i--) {
            String subSt = symbol.substring(0, i);
            String secEx = (String) symbol207Map.get(subSt);
            if (secEx != null)
                return secEx;
        }
        return "";
    }

    private void loadMLSymbol207MapFile()
    {
        File file = new File(PropertyFile.getInstance().getConfDir() + File.separator + SYMBOL_207_FILE);
        FileReader fr=null;
        BufferedReader bf=null;
        String line = null;
        try
        {
            fr = new FileReader(file);
            bf = new BufferedReader(fr);
            while((line = bf.readLine()) != null)
            {
                 
                // A blank line or one without a comma has no second token, so reading tokens[1]
                // throws and the catch ends the load there, keeping only the entries already read.
                // A line with more commas keeps only its first two fields.
                String tokens[] = line.split(",");
                String sym = tokens[0];
                String secEx = tokens[1];
                symbol207Map.put(sym,secEx);
            }
        }
        catch(Exception ex)
        {
           Log.error(className, "loadMLSymbol207MapFile()", ex); 
        }
        finally
        {
             try
             { 
               if(fr !=null)
                    fr.close();                
               if(bf!=null)
                    bf.close(); 
             }
             catch (Exception ex)             
             {
                 Log.error(className,"Error closing FileReader / BufferedReader in JPMF_ML_FuturesTranslator",ex);
             }
        }
    }
}
