/*
 * Turns futures order, replace and cancel messages into RIC-based messages before passing them to
 * the Fix42Translator parent. When the security master knows the symbol, each method marks the
 * message FUT and derives MaturityMonthYear from the last two characters of the incoming symbol.
 * It then sets the RIC as SecurityID and, after copy(), as Symbol, and fixes Account at "6666".
 * Orders and replaces also set HandlInst "3" and ExecInst "2", and look up an ExDestination by
 * root symbol in a map read from a CSV file. Both lookup tables are filled in the constructor and
 * only read afterwards.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class JPMAM_LEHMAN_FUTURESTranslator extends Fix42Translator
{
    protected SecurityMaster sM = SecurityMaster.getInstance();
    
    private final String className = getClass().getName();
    /**
     * Maps month letters to two-digit months; getMap fills it once in the constructor.
     */
    private HashMap futuresMonthMap;
    private static final String FUTURES_MAP_FILE = "jpmam_lehman_futures_map.csv";
    /**
     * Maps a root symbol to its ExDestination as read from the CSV; if nothing could be read,
     * every lookup yields "".
     */
    private HashMap lehmanFuturesMap = new HashMap(); 

    public JPMAM_LEHMAN_FUTURESTranslator()
    {
        futuresMonthMap = getMap();
        try
        {
            loadLehmanFuturesMap();
        }
        catch (Exception e)
        {
            // A load failure is logged and swallowed, so the translator is still built, keeping
            // any entries put before the error.
            Log.notice(className, "loadLehmanFuturesMap()", "Error loading Lehmap ExDestination " +
                       "Map file");
        }
        Log.notice(className, "child constructor getVersion() ", getVersion());
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityType        = "FUT";
            
            // Parsed from ord.Symbol before it is replaced by the RIC. E.g. "ABZ8" gives "2028" +
            // "12" = "202812" during 2019-2028. An unknown month letter leaves just the year.
            ord.MaturityMonthYear   = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
            ord.HandlInst           = "3";
            ord.SecurityID          = sec.getRIC();
            ord.IDSource            = "5";
            // From here ord is the object copy() returned; Account and ExecInst are set only on
            // this path.
            ord = (OrderReplace)ord.copy();
            //change symbol and symbol sfx to new
            ord.Symbol        = ord.SecurityID;
            ord.SymbolSfx     = "";
            ord.Account = "6666";
            ord.ExecInst = "2";
        }
        // ExDestination is looked up on both paths, with the RIC as Symbol on a hit or the
        // incoming symbol on a miss; for example, Symbol "ABZ8" looks up root "AB".
        ord.ExDestination = getExDestination(ord.Symbol);

        // The parent runs last, so it sees every field set here.
        return super.setOrderReplaceSpecificData(ord);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityType        = "FUT";
            // Cancels get no HandlInst, ExecInst or ExDestination, only the FUT identity fields
            // and Account.
            ord.MaturityMonthYear   = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
            ord.SecurityID          = sec.getRIC();
            ord.IDSource            = "5";
            ord = (OrderCancel)ord.copy();
            //change symbol and symbol sfx to new
            ord.Symbol        = ord.SecurityID;
            ord.SymbolSfx     = "";
            ord.Account = "6666";
        }
        return super.setOrderCancelSpecificData(ord);
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
        Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
        if(sec != null)
        {
            ord.SecurityType        = "FUT";
            ord.MaturityMonthYear   = parseYear(ord.Symbol) + parseMonth(ord.Symbol);
            ord.HandlInst           = "3";
            ord.SecurityID          = sec.getRIC();
            ord.IDSource            = "5";
            ord = (ZOrder)ord.copy();
            //change symbol and symbol sfx to new
            ord.Symbol        = ord.SecurityID;
            ord.SymbolSfx     = "";
            ord.Account = "6666";
            ord.ExecInst = "2";
        }
        ord.ExDestination = getExDestination(ord.Symbol);
                
        return super.setOrderSpecificData(ord);
    }

    /**
     * The last character is the year digit: the year is the current one or the first later one
     * ending in it; a last character that is no digit follows "200". An empty symbol throws
     * StringIndexOutOfBoundsException.
     */
    private String parseYear(String symbol)
    {
        //The last character indicates the year
        int length = symbol.length();
        if (!Character.isDigit(symbol.charAt(length-1)))
            return "200" + symbol.substring(length-1, length);
        return String.valueOf(yearEndingIn(Integer.parseInt(symbol.substring(length-1, length))));
    }

    private String parseMonth(String symbol)
    {
        String returnString = "";

        //The second last value indicates the month
        String futuresMonthMapKey = symbol.substring(symbol.length()-2,symbol.length()-1).toUpperCase();

        // The key is the second-to-last character, upper-cased, so "abz8" gives "Z" and "12"; an
        // unknown letter logs an error and yields "". A symbol shorter than two characters throws
        // StringIndexOutOfBoundsException.
        if(futuresMonthMap.containsKey(futuresMonthMapKey))
        {
            returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
        }
        else
        {
            Log.error("", "parseMonth()", "Invalid Futures symbol");
        }
        return returnString;
    }

    private HashMap getMap()
    {
        HashMap map = new HashMap();
        // Twelve month letters are defined; parseMonth treats any other letter as invalid.
        map.put("F", "01");
        map.put("G", "02");
        map.put("H", "03");
        map.put("J", "04");
        map.put("K", "05");
        map.put("M", "06");
        map.put("N", "07");
        map.put("Q", "08");
        map.put("U", "09");
        map.put("V", "10");
        map.put("X", "11");
        map.put("Z", "12");

        return map;
    }
    
    private void loadLehmanFuturesMap() throws Exception
       {
           BufferedReader bufferedReader = null;
           FileReader fileReader = null;

           String line = "";

           try
           {              
                   // The file named by FUTURES_MAP_FILE is read from the PropertyFile root
                   // directory.
                   fileReader = new FileReader(PropertyFile.getInstance().getRootDir() + File.separator +
                                               FUTURES_MAP_FILE);

                   bufferedReader = new BufferedReader(fileReader);

                   //Each non-comment line maps a symbol to its ExDestination
                   while ((line = bufferedReader.readLine()) != null)
                   {
                       // Lines starting with # are skipped. After trimming, "AB, X1" maps "AB" to
                       // "X1", a line with no comma maps the whole line to "", extra columns are
                       // ignored, and a repeated symbol keeps the last value read.
                       if (!line.startsWith("#"))
                       {
                           String symbol = "";
                           String tag100 = "";
                           String[] tokens = line.split(",");
                           if(tokens.length >= 2)
                           {
                               symbol = tokens[0].trim();
                               tag100 = tokens[1].trim();
                           }
                           else if(tokens.length == 1)
                           {
                               symbol = tokens[0].trim();
                           }

                           // A line made only of commas splits into no tokens and is skipped.
                           if(tokens.length == 1 || tokens.length >= 2)
                            lehmanFuturesMap.put(symbol, tag100);
                       }
                   }
           }
           finally
           {
                  // Both readers are closed quietly, so a failure on close never replaces the read
                  // result or an exception from reading.
                  IOUtils.closeQuietly(fileReader);
                  IOUtils.closeQuietly(bufferedReader);
           }
       }
       
    private String getExDestination(String symbol)
       {
           String exDestination = "";
            
            // The root is the symbol minus its last two characters, the month letter and year
            // digit; a null symbol or one of two characters or fewer gives "" without logging.
            if (symbol != null && symbol.length() > 2){
           String ricCode = symbol.substring(0, symbol.length() - 2);
           // A root that is not in the map is logged, and "" is returned.
           if (lehmanFuturesMap.containsKey(ricCode))
           {
               exDestination = (String)lehmanFuturesMap.get(ricCode);
           }
           else
           {
               Log.notice(className, "lehmanFuturesMap()", "ExDestination not found for " +
                          ricCode);
           }
          }
           return exDestination;
       }

    @Override
    public String getVersion()
    {
        return "4.0.1";
    }
}
