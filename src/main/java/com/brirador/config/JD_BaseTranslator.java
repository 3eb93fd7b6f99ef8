/*
 * Sets common fields on orders, replaces and cancels, and for sides 5 and 6 fills tag 5700 from a
 * strategy-to-value table. The table is loaded once from a CSV file in the property root
 * directory. For new orders and replaces, the basket's strategy is read into the strategy field; a
 * mapped strategy puts its value in tag 5700 with LocateReqd N, and an unmapped one sets
 * LocateReqd Y. Cancels get TransactTime copied and CxlType and tag 114 cleared. Every message is
 * changed in place and returned.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

public class JD_BaseTranslator extends AbstractTranslator {
    
    final int REG_SHO_TAG = 5700;
    
    final String SL = "SL";
    final String DB = "DB";
    final String delim = "^";
    final String MSCO = "MSCO";
    final String GSCO = "GSCO";
    final String MS = "MS";
    final String GS = "GS";
    final String SILK = "SILK";
    final String DBAB = "DBAB";
    final String MSVOL = "MSVOL";
    final String GSVOL = "GSVOL";
    final String Y = "Y";
    final String N = "N";
    final String className = this.getClass().getName();
    
    private static final String MAP_FILE = "JDCAP_SS_MAPPING.csv";
    /**
     * Maps a strategy name to its tag 5700 value; filled by loadMapping in the constructor and
     * only read afterwards. Keys are trimmed and case-sensitive, unlike the comparisons in
     * getRegShoVal.
     */
    private final HashMap map = new HashMap();
    
    /**
     * Overwritten by every new order and replace, so it holds the last basket strategy seen by
     * this instance.
     */
    protected String strategy = null;
    
    public JD_BaseTranslator() {
        Log.notice(this.getClass().getName(), " child getVersion() ", getVersion());
        try {
            // A load failure is only logged: the translator keeps whatever entries were read
            // before the error, and with none, every side 5 or 6 order gets LocateReqd Y.
            loadMapping();
        } catch (Exception e) {
            Log.notice(this.getClass().getName(), "constructor", "Error occured while trying to load mapping "
                                                                 + e);
        }
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        
        ord.TransactTime = ord.SendingTime;
        
        // The order's basket must be in the store, because its strategy is read without a null
        // check.
        strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        
        // Only sides 5 and 6 are changed; every other side keeps LocateReqd as received.
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            if (map.containsKey(strategy)) {
                ord.setUserDefinedField(REG_SHO_TAG, (String)map.get(strategy));
                ord.LocateReqd = N;
            } else {
                ord.LocateReqd = Y;
            }
        }
        
        return ord;
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        
        ord.TransactTime = ord.SendingTime;
        
        strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            if (map.containsKey(strategy)) {
                ord.setUserDefinedField(REG_SHO_TAG, (String)map.get(strategy));
                ord.LocateReqd = N;
            } else {
                ord.LocateReqd = Y;
            }
        }
        
        return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        
        ord.TransactTime = ord.SendingTime;
        ord.CxlType = "";
        // clear tag 114
        ord.setUserDefinedField(114, "");
        return ord;
    }

    /**
     * Returns the version of this tranlator.
     */
    
    public String getVersion() {
        return "4.0_8";
    }
    
        /**
         * Matches strategy codes ignoring case against fixed values, for example gs and GSVOL both
         * give GSCO; any other code gives an empty string.
         */
        protected String getRegShoVal(String strat) {
        String rv = "";
        if (strat.equalsIgnoreCase(SL)) {
           rv = SILK;
        } else if (strat.equalsIgnoreCase(MS)) {
           rv = MSCO;
        } else if (strat.equalsIgnoreCase(GS)) {
           rv = GSCO;
        } else if (strat.equalsIgnoreCase(DB)) {
           rv = DBAB;
        } else if (strat.equalsIgnoreCase(MSVOL)) {
           rv = MSCO;
        } else if (strat.equalsIgnoreCase(GSVOL)) {
           rv = GSCO;
        }    
        return rv;
    }
        
    /**
     * Skips lines starting with # and stores the first two comma-separated columns, trimmed. Lines
     * with fewer than two columns, including blank ones, are ignored, extra columns are dropped,
     * and a repeated strategy keeps its last value. Throws when nothing was stored, for example a
     * file holding only comments.
     */
    private void loadMapping() throws Exception
    {
        BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + MAP_FILE));
        String line = "";
        try{
            while ((line = bufferedReader.readLine()) != null) {
                
                if (line.startsWith("#"))
                    continue;
                
                // each line: strategy,value for the REG_SHO_TAG
                String[] tokens = line.split(",");

                if(tokens.length>=2){
                    String column1 = tokens[0].trim();
                    String column2 = tokens[1].trim();
                    map.put(column1, column2);                    
                }
            }
            
        } finally {
            // Errors on close are swallowed so they cannot replace the outcome of the read.
            try{bufferedReader.close();} catch (Exception e) {}
        }
        
        if (map.size() == 0)
            throw new Exception("No data in File:" + map);
        
    }
        
}
