package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

/**
 * Translates futures orders, replaces and cancels. A symbol ending in a digit is split into an
 * underlying and a MaturityMonthYear, for example ESM8 becomes ES. SecurityExchange is then chosen
 * in this order: the CSV map keyed by underlying, then the security master exchange via
 * exchangeMap, then symbol2exchangeMap.
 */
public class Citi_Futures_Translator extends AbstractTranslator
{
    /**
     * Maps a month letter to a two-digit month, for example "H" to "03".
     */
    protected HashMap    symbolMonthMap     = new HashMap();
    /**
     * Keys are exchange names as the security master returns them. Values are what gets written to
     * SecurityExchange. A name missing here leaves the exchange unset.
     */
    protected HashMap exchangeMap = new HashMap();
    /**
     * Filled from exchangeMapping.csv and keyed by the underlying symbol. Keys are matched exactly
     * and are case sensitive. Takes priority over both other maps.
     */
    protected HashMap csvexchangeMap = new HashMap();
    /**
     * Keyed by the underlying symbol. It is consulted only when the security master has the
     * security but reports an empty exchange.
     */
    protected HashMap  symbol2exchangeMap = new HashMap();

    protected SecurityMaster sm = SecurityMaster.getInstance();

    public Citi_Futures_Translator()
    {
    	Log.notice(runtimeClassName, "version", getVersion());

    	//load the mapping from exchange names in the CSV file to standard values
    	loadExchangeValueMapping();

        symbolMonthMap.put("F", "01");
        symbolMonthMap.put("G", "02");
        symbolMonthMap.put("H", "03");
        symbolMonthMap.put("J", "04");
        symbolMonthMap.put("K", "05");
        symbolMonthMap.put("M", "06");
        symbolMonthMap.put("N", "07");
        symbolMonthMap.put("Q", "08");
        symbolMonthMap.put("U", "09");
        symbolMonthMap.put("V", "10");
        symbolMonthMap.put("X", "11");
        symbolMonthMap.put("Z", "12");

        exchangeMap.put("CME", "XCME");
        exchangeMap.put("LIFFE", "XLIF");
        exchangeMap.put("LIF", "XLIF"); //support LIF from SM too
        exchangeMap.put("CBOT", "XCBT");
        exchangeMap.put("EUREX", "XEUR");
        exchangeMap.put("EUR", "XEUR"); //support EUR from SM too
        exchangeMap.put("BDM", "XMOD");
        exchangeMap.put("MOD", "XMOD"); //support MOD from SM too
        //what about SGX?

        symbol2exchangeMap.put("RE", "XCME");
        symbol2exchangeMap.put("ES", "XCME");
        symbol2exchangeMap.put("SP", "XCME");
        symbol2exchangeMap.put("CL", "XCME");
        symbol2exchangeMap.put("GC", "XCME");
        symbol2exchangeMap.put("GE", "XCME");

        // Single-letter keys match only when the whole underlying is that letter, for example
        // "ZH9" stripped to "Z".
        symbol2exchangeMap.put("Z", "XLIF");
        symbol2exchangeMap.put("Y", "XLIF");
        symbol2exchangeMap.put("S", "XLIF");
        symbol2exchangeMap.put("R", "XLIF");

        symbol2exchangeMap.put("ZC", "XCBT");
        symbol2exchangeMap.put("ZB", "XCBT");

        symbol2exchangeMap.put("FSTY", "XEUR");
        symbol2exchangeMap.put("FSTX", "XEUR");
        symbol2exchangeMap.put("FSTT", "XEUR");
        symbol2exchangeMap.put("FDAX", "XEUR");
        symbol2exchangeMap.put("FEBS", "XEUR");
        // FEO1 and FEU3 keep their trailing digit because suffix stripping skips them, so these
        // keys match the full symbol.
        symbol2exchangeMap.put("FEO1", "XEUR");
        symbol2exchangeMap.put("FESA", "XEUR");
        symbol2exchangeMap.put("FESE", "XEUR");
        symbol2exchangeMap.put("FESH", "XEUR");
        symbol2exchangeMap.put("FESI", "XEUR");
        symbol2exchangeMap.put("FEST", "XEUR");
        symbol2exchangeMap.put("FESX", "XEUR");
        symbol2exchangeMap.put("FESY", "XEUR");
        symbol2exchangeMap.put("FEU3", "XEUR");
        symbol2exchangeMap.put("FGBL", "XEUR");
        symbol2exchangeMap.put("FGBM", "XEUR");
        symbol2exchangeMap.put("FGBS", "XEUR");
        symbol2exchangeMap.put("FGBX", "XEUR");
        symbol2exchangeMap.put("FGTI", "XEUR");
        symbol2exchangeMap.put("FSMI", "XEUR");
        symbol2exchangeMap.put("FSTE", "XEUR");
        symbol2exchangeMap.put("FSTG", "XEUR");
        symbol2exchangeMap.put("FSTH", "XEUR");
        symbol2exchangeMap.put("FSTM", "XEUR");
        symbol2exchangeMap.put("FSTO", "XEUR");
        symbol2exchangeMap.put("FSTS", "XEUR");
        symbol2exchangeMap.put("F2MX", "XEUR");
        symbol2exchangeMap.put("F1TA", "XEUR");
        symbol2exchangeMap.put("CONF", "XEUR");
        symbol2exchangeMap.put("FDX", "XEUR");

        symbol2exchangeMap.put("SXF", "XMOD");
        symbol2exchangeMap.put("CGB", "XMOD");
    }

    public String getVersion()
    {
        return ("1.3 09172009");
    }

    //note: this parsing is specific to Citi's format. If other brokers have a diff format, this logic will fail.
    //Symbol has a combined maturity month-year
    //the logic below assumes the month and year are always the last two characters
    // e.g. the symbol is ESM8, with M8 being the month code M and the year digit 8
    private String getMaturityMonthYear(String symbol) {
     // Needs at least two characters, otherwise substring throws. A non-digit last character
     // leaves yearDigit at 0 rather than failing.
     int length = symbol.length();
     //pick up the second last character (e.g. ESM8 -> m = M)
     String m = symbol.substring(length-2,length-1);
     //pick up the last character and try to convert to an integer (e.g. ESM8 -> yearDigit = 8)
     int yearDigit = 0;
     try { yearDigit = Integer.parseInt(String.valueOf(symbol.charAt(length-1))); }
     catch (Exception e) {/* do nothing*/}     
     //now call a common function that returns a mat month/yr by combining the month and year
     String maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit, m);
     Log.notice(this.getClass().getName(),"getMaturityMonthYear()", "Symbol="+symbol+",MaturityMonthYear="+maturityMonthYear);
     return maturityMonthYear;
    }

    /**
     * Needs at least two characters. A one-character symbol such as "8" passes the callers' digit
     * check, but substring(0, -1) then throws.
     */
    private String getUnderlying(String symbol) {
        //this logic requires the maturity code (month letter and year digit) to be the suffix. Hence, stripping off the last two
        //characters should give the underlying without the suffix.
        int length = symbol.length();
        String underlying = symbol.substring(0,length-2);
        return underlying;
    }

    //This function reads a CSV file with the mapping rules between exchanges, and populates a HashMap
    private void loadExchangeValueMapping(){

    	// Both readers are declared outside the try so the finally block can close them even when
    	// opening fails.
    	FileReader fr = null;
    	BufferedReader br = null;
    	// Any failure is only logged. Entries read before the error stay in the map, and the
    	// translator still builds with a partial or empty CSV map.
    	try {
    		//this CSV file provided a mapping for all desired exchange names
    		String fileName = PropertyFile.getInstance().getRootDir() + File.separator
    		+ "conf" + File.separator + "exchangeMapping.csv";

    		//FileReader reads text files using default encoding
    		fr = new FileReader(fileName);
    		//wrap FileReader in BufferedReader
    		br = new BufferedReader(fr);
    		// Each line is split on every comma with no quote handling, and columns after the
    		// second are ignored. Neither column is trimmed, so spaces become part of the key or
    		// value. A later line with the same name replaces an earlier one.
    		String line = "";
    		String exchangeName = "";
    		String exchangeValue = "";
    		//read file line by line
    		while ( ( line = br.readLine() ) != null ) {

    			//split this line by comma
    			String[] columns = line.split("[,]");

    			//skip lines that do not have both columns (e.g. blank lines)
    			if(columns.length < 2){
    				// split drops trailing empty strings, so a line like "ES," also has one column
    				// and is skipped.
    				continue;
    			}

    			//first column has name of the exchange as per the fix message
    			exchangeName = columns[0];
    			//second column has the new value of exchange as is to be set in the FIX message
    			exchangeValue = columns[1];

    			//add to the map
    			csvexchangeMap.put(exchangeName, exchangeValue);
    		}
    	}
    	catch (Exception e)
        {
    		//if any error occurs, silently log a message
    		Log.notice(this.getClass().getName(),"loadExchangeValueMapping()", "Exchange Mapping file does not exist" +
    		" or there was an error loading it" + e);
        }
    	finally {
               // closeQuietly accepts null and swallows exceptions, so this is fine when the
               // FileReader was never created.
               IOUtils.closeQuietly(fr);
               IOUtils.closeQuietly(br);
        }
    }

    /***************************** Order *******************************/
    public TicketMessage setOrderSpecificData(ZOrder ord)
    throws Exception
    {
        // The lookup uses the full symbol with suffix and must stay before the copy, because the
        // copy's Symbol is stripped and its SymbolSfx cleared below.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // setSecurityID writes the RIC onto the message passed in, not onto a copy.
        ord = (ZOrder)setSecurityID(ord);
        // These fields are set on the caller's message before copy(). Everything after copy()
        // changes only the object copy() returns.
        ord.TransactTime = ord.SendingTime;
        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.SecurityType = "FUT";
        
        //no Automatic Order Exception
        ord.HandlInst = "1";

        //const 0 = customer
        ord.CustomerOrFirm = 0;

        ord = (ZOrder)ord.copy();
        ord.SymbolSfx = "";

        //here is where we strip the suffix from the symbol.
        //a little defensive coding to check if the end-of-symbol is numeric, to avoid breaking anything
        if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
            // For these two symbols no maturity is derived and no CSV lookup is done. Their
            // exchange can come only from the security master or symbol2exchangeMap.
            if(ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")){
                //do nothing: the trailing digit is part of these symbols
            } else {
                // Must run before the next line, which strips the month and year from Symbol.
                ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
                // From here on, every lookup uses the underlying, for example ES rather than ESM8.
                ord.Symbol = getUnderlying(ord.getSymbol());
                //check to see if it exists in the CSV
                //note: if the exchange was already set, then below code will overwrite it!
                if(csvexchangeMap.containsKey(ord.Symbol)){
                    // A CSV row with an empty second value sets an empty exchange, so the security
                    // master lookup below still runs.
                    String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice(this.getClass().getName(),"setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
                }
            }
        }
        else {
            //check to see if it exists in the CSV
            if(csvexchangeMap.containsKey(ord.Symbol)){
                String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                ord.SecurityExchange = securityExchange;
                Log.notice(this.getClass().getName(),"setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
            }
        }
        
        //do the lookup in Security Master file
        //If the CSV lookup above was successful, skip the SM lookup
        //an empty exchange value counts as not set
        if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))) {
            String exDestination = sec.getExchange();
            if(exDestination != null && exDestination.length() > 0) {
                // A non-empty exchange name that exchangeMap lacks leaves SecurityExchange unset
                // here, and symbol2exchangeMap is tried below.
                if(exchangeMap.containsKey(exDestination)) {
                    String exchangeValue = (String)exchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(this.getClass().getName(),"setOrderSpecificData()", "SecurityMaster value of "+exDestination+" found for " +
                    ord.getSymbolWithSuffix()+". Mapping to: " + exchangeValue);
                }
                
            }
        }
        //no exchange from the CSV or the security master: check the symbol2exchange
        if((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) && symbol2exchangeMap.containsKey(ord.Symbol)) {
            ord.SecurityExchange = (String)symbol2exchangeMap.get(ord.Symbol);
            Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
        }

        //clear a non-positive MinQ
        if(Quant.lessEquals(ord.getMinQuantity(), 0))
            ord.setMinQuantity(-1);

        //now delete the PegDifference field if it is not a pegged order
        if(!ord.OrdType.equals("P"))
        	ord.PegDifference = Double.NaN;

        return ord;
    }

    /**
     * Copies maturity and security ID fields from the original order held in the ticket store.
     * With no ticket it only logs, and the fields stay as received.
     */
    protected void getTagsFromOrigOrder(OrderReplace ord)
    {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null) {
            Log.error(this.getClass().getName(), "getTagsFromOrigOrder()",
                      "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }

        ZOrder orig = t.getOrder();
        if(orig != null) {
            ord.MaturityMonthYear = orig.MaturityMonthYear;
            ord.IDSource = orig.IDSource;
            ord.SecurityID = orig.SecurityID;
        }
    }

    /***************************** OrderReplace *******************************/
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    throws Exception
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // Replace does not call setSecurityID, so SecurityID and IDSource come only from the
        // original order.
        getTagsFromOrigOrder(ord);
        ord.TransactTime = ord.SendingTime;

        ord.MaturityDay = "";
        ord.Rule80A = "";
        ord.SettlmntTyp = "";
        ord.SecurityType = "FUT";
        //no Automatic Order Exception
        ord.HandlInst = "1";

        //const 0 = customer
        ord.CustomerOrFirm = 0;

        ord = (OrderReplace)ord.copy();
        ord.SymbolSfx = "";
        //here is where we strip the suffix from the symbol.
        //a little defensive coding to check if the end-of-symbol is numeric, to avoid breaking anything
        if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
            if(ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")){
                //do nothing: the trailing digit is part of these symbols
            } else {
                // This overwrites the MaturityMonthYear taken from the original order. That value
                // survives only for FEU3, FEO1 and symbols not ending in a digit.
                ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
                ord.Symbol = getUnderlying(ord.getSymbol());
                //check to see if it exists in the CSV
                //note: if the exchange was already set, then below code will overwrite it!
                if(csvexchangeMap.containsKey(ord.Symbol)){
                    String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice(this.getClass().getName(),"setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
                }
            }
        }
        else {
            //check to see if it exists in the CSV
            if(csvexchangeMap.containsKey(ord.Symbol)){
                String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                ord.SecurityExchange = securityExchange;
                Log.notice(this.getClass().getName(),"setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
            }
        }

        //do the lookup in Security Master file
        //If the CSV lookup above was successful, skip the SM lookup
        //an empty exchange value counts as not set
        if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))) {
            String exDestination = sec.getExchange();
            if(exDestination != null && exDestination.length() > 0) {
                if(exchangeMap.containsKey(exDestination)) {
                    String exchangeValue = (String)exchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(this.getClass().getName(),"setOrderSpecificData()", "SecurityMaster value of "+exDestination+" found for " +
                    ord.getSymbolWithSuffix()+". Mapping to: " + exchangeValue);
                }
                
            }
        }
        //no exchange from the CSV or the security master: check the symbol2exchange
        if((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) && symbol2exchangeMap.containsKey(ord.Symbol)) {
            ord.SecurityExchange = (String)symbol2exchangeMap.get(ord.Symbol);
            Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
        }

        //clear a non-positive MinQ
        if(Quant.lessEquals(ord.getMinQuantity(), 0))
            ord.setMinQuantity(-1);
        
        //stop orders carry no limit price
        if(ord.OrdType.equals("3"))
            ord.Price = Double.NaN;
        //now delete the PegDifference field if it is not a pegged order
        if(!ord.OrdType.equals("P"))
        	ord.PegDifference = Double.NaN;
        
        return ord;
    }

    /**
     * Same as the replace overload, for cancels.
     */
    protected void getTagsFromOrigOrder(OrderCancel ord)
    {
        Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
        if(t == null) {
            Log.error(this.getClass().getName(), "getTagsFromOrigOrder()",
                      "orig ticket is null for TicketID " + ord.TicketID);
            return;
        }

        ZOrder orig = t.getOrder();
        if(orig != null) {
            ord.MaturityMonthYear = orig.MaturityMonthYear;
            ord.IDSource = orig.IDSource;
            ord.SecurityID = orig.SecurityID;
        }
    }


    /***************************** OrderCancel *******************************/
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
    throws Exception
    {
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        // Cancel does not call setSecurityID either, so SecurityID and IDSource come only from the
        // original order.
        getTagsFromOrigOrder(ord);
        ord.TransactTime = ord.SendingTime;

        ord.setCxlType("");

        // Unlike order and replace, cancel leaves Rule80A, SettlmntTyp, HandlInst and
        // CustomerOrFirm as received.
        ord.MaturityDay = "";
        ord.SecurityType = "FUT";

        ord = (OrderCancel)ord.copy();
        ord.SymbolSfx = "";
        //here is where we strip the suffix from the symbol.
        //a little defensive coding to check if the end-of-symbol is numeric, to avoid breaking anything
        if("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) != -1) {
            if(ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")){
                //do nothing: the trailing digit is part of these symbols
            } else {
                ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
                ord.Symbol = getUnderlying(ord.getSymbol());
                //check to see if it exists in the CSV
                //note: if the exchange was already set, then below code will overwrite it!
                if(csvexchangeMap.containsKey(ord.Symbol)){
                    String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                    ord.SecurityExchange = securityExchange;
                    Log.notice(this.getClass().getName(),"setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
                }
            }
        }
        else {
            //check to see if it exists in the CSV
            if(csvexchangeMap.containsKey(ord.Symbol)){
                String securityExchange = (String)csvexchangeMap.get(ord.Symbol);
                ord.SecurityExchange = securityExchange;
                Log.notice(this.getClass().getName(),"setOrderSpecificData()", "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
            }
        }

        //do the lookup in Security Master file
        //If the CSV lookup above was successful, skip the SM lookup
        //an empty exchange value counts as not set
        if(sec != null && (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))) {
            String exDestination = sec.getExchange();
            if(exDestination != null && exDestination.length() > 0) {
                if(exchangeMap.containsKey(exDestination)) {
                    String exchangeValue = (String)exchangeMap.get(exDestination);
                    ord.SecurityExchange = exchangeValue;
                    Log.notice(this.getClass().getName(),"setOrderSpecificData()", "SecurityMaster value of "+exDestination+" found for " +
                    ord.getSymbolWithSuffix()+". Mapping to: " + exchangeValue);
                }
                
            }
        }
        //no exchange from the CSV or the security master: check the symbol2exchange
        if((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) && symbol2exchangeMap.containsKey(ord.Symbol)) {
            ord.SecurityExchange = (String)symbol2exchangeMap.get(ord.Symbol);
            Log.notice(this.getClass().getName(),"setOrderSpecificData()", "Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
        }
        
        // MinQuantity, Price and PegDifference are left as received on a cancel.
        return ord;
    }


    /******************************** Execution *********************************/
    public TicketMessage setExecutionSpecificData(Execution exec)
    {
        // TicketID is replaced by the outbound order ticket ID the mapper holds for the incoming
        // key. The ticket store lookup below depends on it.
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
        Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

        // With no ticket, TargetSubID stays as received.
        if(t != null) {
            exec.TargetSubID = t.getOrder().SenderSubID;
        }
        return exec;
    }

    // used by setOrderSpecificData
    private TicketMessage setSecurityID(SymbolMessage ord)
    {
        // This runs on the message passed in. With no security or no RIC, SecurityID, IDSource and
        // SymbolSfx are left unchanged.
        Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
        String ricValue = sec != null ? sec.getRIC() : null;
        if (ricValue != null && !ricValue.equals("")) {
            ord.SecurityID = ricValue;
            // IDSource "5" marks SecurityID as holding the RIC.
            ord.IDSource = "5";
            //to avoid duplicates 
            ord.SymbolSfx = "";
        }
        return ord;
    }
}
