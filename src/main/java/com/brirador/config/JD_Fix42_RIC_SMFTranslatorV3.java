/*
 * Extends the FIX 4.2 RIC translator with short-sale handling that uses a strategy-to-value map.
 * The map is read once, in the constructor, from JDCAP_SS_MAPPING.csv in the property file root
 * directory. For each ticket the code copies SendingTime into TransactTime and looks up the
 * basket's strategy. On sides 5 and 6 it writes the mapped value into field 5700 together with a
 * locate flag, and orders and replaces then apply HKD and JPY rules for side 5. Each method then
 * delegates to the superclass and writes back the Symbol and SymbolSfx it read before the call. If
 * loading fails the constructor only logs the error, the map stays empty, and short sales take the
 * no-mapping branch.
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

public class JD_Fix42_RIC_SMFTranslatorV3 extends FIX42_RIC_SMFTranslatorV3 {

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
    final String className = getClass().getName();
    private static final String MAP_FILE = "JDCAP_SS_MAPPING.csv";
    /**
     * Maps a strategy code (first CSV column) to a short-sale value (second column); loadMapping
     * fills it during construction and the order paths only read it.
     */
    private final HashMap map = new HashMap();
    protected String strategy = null;

    public JD_Fix42_RIC_SMFTranslatorV3() {
        Log.notice(className, " child getVersion() ", getVersion());
        try {
            loadMapping();
        } catch (Exception e) {
            Log.notice(getClass().getName(), "constructor", "Error occured while trying to load mapping " + e);
        }
    }

    /*
     * This is called for order
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
        ord.TransactTime = (ord.SendingTime);
        strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            // This is an exact, case-sensitive key match, unlike getRegShoVal; when no entry
            // exists, tag 5700 is explicitly set to "" and LocateReqd to Y.
            if (map.containsKey(strategy)) {
                ord.setUserDefinedField(REG_SHO_TAG, (String) map.get(strategy));
                ord.LocateReqd = (N);
            } else {
                ord.setUserDefinedField(REG_SHO_TAG, "");
                ord.LocateReqd = (Y);
            }
        }
        
        // Runs after the mapping step, so any HKD side-5 order gets Text "SS Covered" whatever the
        // mapping chose.
        if (ord.Currency.equalsIgnoreCase("HKD") && ord.Side.equalsIgnoreCase("5")) {
            ord.Text = "SS Covered";
        }
        
        // Overrides the mapping result: a JPY side-5 order with an unmapped strategy leaves with
        // LocateReqd N, not Y. Side 6 is not affected.
        if (ord.Currency.equalsIgnoreCase("JPY") && ord.Side.equalsIgnoreCase("5")) {
            ord.LocateReqd = (N);
        }

        // Captured before delegating and written back onto the returned object, so the outgoing
        // ticket carries these values whatever the superclass sets.
        String symbol = ord.getSymbol();        
        String suffix = ord.getSymbolSfx();
        
        ord = (ZOrder)super.setOrderSpecificData(ord);
        ord.Symbol = symbol;
        ord.SymbolSfx = suffix;
        return ord;
    }

    /*
     * This is called for order replace
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        ord.TransactTime = (ord.SendingTime);
        strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            if (map.containsKey(strategy)) {
                ord.setUserDefinedField(REG_SHO_TAG, (String) map.get(strategy));
                ord.LocateReqd = (N);
            } else {
                ord.setUserDefinedField(REG_SHO_TAG, "");
                ord.LocateReqd = (Y);
            }
        }
        
        if (ord.Currency.equalsIgnoreCase("HKD") && ord.Side.equalsIgnoreCase("5")) {
            ord.Text = "SS Covered";
        }
        
        if (ord.Currency.equalsIgnoreCase("JPY") && ord.Side.equalsIgnoreCase("5")) {
            ord.LocateReqd = (N);
        }
        
        String symbol = ord.getSymbol();        
        String suffix = ord.getSymbolSfx();
        
        // The cast expects the superclass to return an OrderReplace, and the symbol and suffix are
        // restored on that returned object.
        ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
        ord.Symbol = symbol;
        ord.SymbolSfx = suffix;        
        return ord;

    }

    /*
     * This is called for order cancel
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

        ord.TransactTime = (ord.SendingTime);
        ord.CxlType = ("");
        ord.setUserDefinedField(114, (""));
        // On cancels the locate flag goes into user-defined field 114 (the FIX LocateReqd tag)
        // after that field is cleared above. A mapped strategy gives N and also sets tag 5700, and
        // an unmapped one gives Y without touching 5700.
        strategy = ZConnection.getBasketStore().get(ord.getBasketID()).getStrategy();
        if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
            if (map.containsKey(strategy)) {
                ord.setUserDefinedField(REG_SHO_TAG, (String) map.get(strategy));
                ord.setUserDefinedField(114, (N));
            } else {
                ord.setUserDefinedField(114, (Y));
            }
        }
        
        String symbol = ord.getSymbol(); 
        String suffix = ord.getSymbolSfx();
        
        ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
        ord.Symbol = symbol;
        ord.SymbolSfx = suffix;        
                
        return ord;
    }

    public String getVersion() {
        return "1.2_08-18-2009";
    }

    /**
     * Case-insensitive lookup that also accepts MSVOL and GSVOL; for example "gsvol" gives GSCO,
     * and any unlisted code gives "".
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

    private void loadMapping() throws Exception {
        // The path is the root directory, the separator and then the file name; a missing file
        // throws here, and the constructor only logs the exception.
        BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir() + File.separator + MAP_FILE));
        String str = "";
        try {
            while ((str = bufferedReader.readLine()) != null) {
                // Lines that begin with # are skipped, as are lines with fewer than two
                // comma-separated fields, and columns after the second are ignored. Example: " MS
                // , MSCO ,x" stores MS -> MSCO after trimming. A later line with the same key
                // replaces the earlier value.
                if (str.startsWith("#"))
                    continue;
                String[] tokens = str.split(",");
                if (tokens.length >= 2) {
                    String column1 = tokens[0].trim();
                    String column2 = tokens[1].trim();
                    map.put(column1, column2);
                }
            }

        } finally {
            // A failure to close is swallowed so it cannot replace the outcome of the read.
            try {
                bufferedReader.close();
            } catch (Exception close) {
            }
        }
        // A file with no usable rows counts as a failure, and the constructor catches and logs it.
        if (map.size() == 0)
            throw new Exception("No data in File:" + map);
    }
}
