/*
 * Prepares futures new-order, replace and cancel messages before the parent FIX 4.2 translator
 * formats them. Each of the three public methods looks up the security by its full symbol and
 * fills fixed futures fields. It then works on a copy of the message and splits a symbol ending in
 * a digit into underlying plus maturity month and year. SecurityExchange is chosen from three
 * lookups in turn: the CSV map loaded at construction, the security master exchange translated
 * through exchangeMap, and finally symbol2exchangeMap keyed by symbol. The maps are filled once in
 * the constructor and only read afterwards in this class.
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
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class Calyon_Futures_Translator extends Fix42Translator {

	// Map to convert Maturity Month
	protected HashMap symbolMonthMap = new HashMap();

	/**
	 * Keys are exchange names as returned by Security.getExchange(); values are the
	 * SecurityExchange codes sent out, and several spellings of one exchange can share a value.
	 */
	protected HashMap exchangeMap = new HashMap();
	/**
	 * Filled from exchangeMapping.csv. Column one is the symbol as it stands after the underlying
	 * is split off, or the whole symbol for non-futures. Column two is the SecurityExchange value,
	 * which takes precedence over both other maps.
	 */
	protected HashMap csvexchangeMap = new HashMap();
	/**
	 * Last-resort lookup keyed by underlying; FEU3 and FEO1 are keyed whole because the public
	 * methods never split those two symbols.
	 */
	protected HashMap symbol2exchangeMap = new HashMap();
	
	/**
	 * Each public method queries this singleton with the full symbol plus suffix, before any
	 * symbol is rewritten.
	 */
	protected SecurityMaster sm = SecurityMaster.getInstance();
	

	public Calyon_Futures_Translator() {
		
		// Runs first, yet csvexchangeMap already exists because field initializers execute before
		// the constructor body; a missing or unreadable file only leaves the CSV map empty or
		// partial.
		loadExchangeValueMapping();

		Log.notice(runtimeClassName, "version", getVersion());

		// Identify the Maturity Month for Futures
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
		
		// Map of SecurityMaster exchange value (key) to the SecurityExchange value (value)
		exchangeMap.put("CME", "XCME");
		exchangeMap.put("LIFFE", "XLIF");
		exchangeMap.put("LIF", "XLIF");
		exchangeMap.put("CBOT", "XCBT");
		exchangeMap.put("EUREX", "XEUR");
		exchangeMap.put("EUR", "XEUR");
		exchangeMap.put("BDM", "XMOD");	
		exchangeMap.put("MOD", "XMOD");	
		
		// Map of underlying symbol to SecurityExchange
		symbol2exchangeMap.put("RE","XCME");
		symbol2exchangeMap.put("ES","XCME");
		symbol2exchangeMap.put("SP","XCME");
		symbol2exchangeMap.put("CL","XCME");
		symbol2exchangeMap.put("GC","XCME");
		symbol2exchangeMap.put("GE","XCME");
		symbol2exchangeMap.put("Z","XLIF");
		symbol2exchangeMap.put("Y","XLIF");
		symbol2exchangeMap.put("S","XLIF");
		symbol2exchangeMap.put("R","XLIF");
		symbol2exchangeMap.put("ZC","XCBT");
		symbol2exchangeMap.put("ZB","XCBT");		
		symbol2exchangeMap.put("FSTY","XEUR");								
		symbol2exchangeMap.put("FSTX","XEUR");								
		symbol2exchangeMap.put("FSTT","XEUR");
		symbol2exchangeMap.put("FDAX","XEUR");
		symbol2exchangeMap.put("FEBS","XEUR");
		symbol2exchangeMap.put("FEO1","XEUR");
		symbol2exchangeMap.put("FESA","XEUR");
		symbol2exchangeMap.put("FESE","XEUR");
		symbol2exchangeMap.put("FESH","XEUR");
		symbol2exchangeMap.put("FESI","XEUR");
		symbol2exchangeMap.put("FEST","XEUR");
		symbol2exchangeMap.put("FESX","XEUR");
		symbol2exchangeMap.put("FESY","XEUR");
		symbol2exchangeMap.put("FEU3","XEUR");
		symbol2exchangeMap.put("FGBL","XEUR");
		symbol2exchangeMap.put("FGBM","XEUR");
		symbol2exchangeMap.put("FGBS","XEUR");
		symbol2exchangeMap.put("FGBX","XEUR");
		symbol2exchangeMap.put("FGTI","XEUR");
		symbol2exchangeMap.put("FSMI","XEUR");
		symbol2exchangeMap.put("FSTE","XEUR");
		symbol2exchangeMap.put("FSTG","XEUR");
		symbol2exchangeMap.put("FSTH","XEUR");
		symbol2exchangeMap.put("FSTM","XEUR");
		symbol2exchangeMap.put("FSTO","XEUR");
		symbol2exchangeMap.put("FSTS","XEUR");
		symbol2exchangeMap.put("F2MX","XEUR");
		symbol2exchangeMap.put("F1TA","XEUR");
		symbol2exchangeMap.put("CONF","XEUR");
		symbol2exchangeMap.put("FDX","XEUR");
		symbol2exchangeMap.put("SXF","XMOD");
		symbol2exchangeMap.put("CGB","XMOD");
		
	}

	public String getVersion() {
		return "1.6_01-29-2010";
	}	

	// Get the Maturity Month from the symbol
	private String getMaturityMonthYear(String symbol) {

		// Reads the last two characters: the second-to-last is the month letter and the last is a
		// single year digit. For "ESH9", length 4 gives m = "H" and yearDigit = 9, and both go to
		// MaturityMonthYearUtil to build the value. The symbol needs at least two characters or
		// substring throws.
		int length = symbol.length();
		
		// Determine which Letter is in Symbol
		String m = symbol.substring(length - 2, length - 1);
		
		int yearDigit = 0;
		// Callers only get here after checking that the last character is a digit, so the parse
		// succeeds; otherwise the exception is swallowed and yearDigit stays 0.
		try {
			yearDigit = Integer.parseInt(String.valueOf(symbol.charAt(length - 1)));
		}
		catch (Exception e) {
		}
		
		String maturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearDigit, m);	

		Log.notice(this.getClass().getName(), 
				   "getMaturityMonthYear()",
				   "Symbol=" + symbol + 
				   ",MaturityMonthYear=" + maturityMonthYear);

		return maturityMonthYear;
	}
	
	// Get the underlying symbol name
	private String getUnderlying(String symbol) {
	
		// Drops the month letter and year digit: "ESH9" becomes "ES" and "FGBLZ9" becomes "FGBL";
		// a symbol shorter than two characters makes substring throw.
		int length = symbol.length();
		
		// Determine which letters are in Symbol
		String underlying = symbol.substring(0, length - 2);
		
		return underlying;
	}
	
	// Load Exchange Mapping from exchangeMapping.csv
	private void loadExchangeValueMapping(){
			
		FileReader fr = null;
		BufferedReader br = null;
		
		try {
			// Path is the PropertyFile root directory followed by conf/exchangeMapping.csv.
			String fileName = PropertyFile.getInstance().getRootDir() + 
							  File.separator + "conf" + File.separator +
							  "exchangeMapping.csv"; 
		
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);

			String line = "";
			String exchangeName = "";
			String exchangeValue = "";
			
			while ((line = br.readLine()) != null){

				// Only the first two comma-separated columns are used, untrimmed. Shorter lines
				// such as blank ones are skipped, extra columns are ignored, and a repeated key
				// keeps the value from its last line.
				String[] columns = line.split("[,]");
				if (columns.length < 2){
					continue;
				}

				exchangeName = columns[0];
				exchangeValue = columns[1];
				csvexchangeMap.put(exchangeName,exchangeValue);
			}
					
		}
		catch (Exception e) {
			// Any error, including a missing file, is logged and swallowed so construction still
			// completes; entries read before a mid-file failure stay in the map.
			Log.notice(this.getClass().getName(), 
					   "loadExchangeValueMapping()",
					   "Exchange Mapping file does not exist or there was an error loading it" + e);
			return;
		}
		finally {
			// closeQuietly ignores null arguments and close errors, so this step never throws even
			// when opening the file failed.
			IOUtils.closeQuietly(fr);
			IOUtils.closeQuietly(br);			
		}
		
	}

	// Set Order Specific Data
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// Looked up with the original symbol and suffix, before the copy below rewrites Symbol and
		// clears SymbolSfx.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		//Default Fields Settings for Futures Order
		ord.SecurityID = (String)ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.MaturityDay ="";
		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		ord.setUserDefinedField(7012, "");
		
		ord.SecurityType = "FUT";
		ord.HandlInst = "1";
		
		//Modify the Symbols
		ord = (ZOrder)ord.copy();
		// From here on ord is the copy, so the symbol, suffix, exchange and account edits below
		// leave the caller's object alone.
		ord.SymbolSfx = "";
		
		// Symbol is converted to the check the last digit (is Symbol a Future?)
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) !=
				 -1) {
			//This is a future
			if (!(ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")) ){
				// Only a symbol ending in a digit counts as a dated future, and an empty symbol
				// makes charAt throw. FEU3 and FEO1 also end in a digit but stay whole and skip
				// the CSV lookup, falling through to the later maps. For "FDAXH0", the maturity
				// comes from "H" and 0, Symbol becomes "FDAX" and the CSV map is checked with that
				// underlying.
				ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
				
				ord.Symbol = getUnderlying(ord.getSymbol());
				
				if (csvexchangeMap.containsKey(ord.Symbol)) {
					String se = (String)csvexchangeMap.get(ord.Symbol);
					ord.SecurityExchange = se;
					Log.notice(this.getClass().getName(), 
						   	   "setOrderSpecificData()",
						   	   "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
				}
					
			}
		}
		else { // NON-FUTURE
			// Non-futures are looked up in the CSV map by their whole symbol, with the suffix
			// already cleared.
			if (csvexchangeMap.containsKey(ord.Symbol)) {
				String se = (String)csvexchangeMap.get(ord.Symbol);
				ord.SecurityExchange = se;
				Log.notice(this.getClass().getName(), 
					   	   "setOrderSpecificData()",
					   	   "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
			}
		}
		
		//IF SECURITY MASTER HOLDS EXCHANGE VALUE
		if (sec != null) {
			// A CSV value wins; the security master is asked only while SecurityExchange is null
			// or empty. When sec is null symbol2exchangeMap is still tried below.
			if (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))
			{	
				String exchange = sec.getExchange();		

				if (exchange != null && exchange.length() > 0) {
					// An exchange missing from exchangeMap leaves SecurityExchange unset, and
					// symbol2exchangeMap is tried after the security master lookup.
					if (exchangeMap.containsKey(exchange)) {
						String se = (String)exchangeMap.get(exchange);
					
						ord.SecurityExchange = se;		

						Log.notice(this.getClass().getName(), 
								   "setOrderSpecificData()",
								   "SecurityMaster value of " + exchange + 
								   " found for " + ord.getSymbolWithSuffix() +
								   ". Mapping to: " + se);	
					}
				}
			}
		}
				
		// Final fallback by symbol. For "ESH9" with no CSV or security-master match, "ES" gives
		// "XCME". If no map matches, SecurityExchange keeps whatever value the message already
		// carried.
		if ((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) &&
				symbol2exchangeMap.containsKey(ord.Symbol)) {
			ord.SecurityExchange = (String)symbol2exchangeMap.get(ord.Symbol);
			Log.notice(this.getClass().getName(), 
				   	   "setOrderSpecificData()",
				   	   "Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
		}
				
		// PEG DIFFERENCE
		if (!(ord.OrdType.equals("P"))){
			// Any order type other than pegged ("P") has its peg offset set to NaN, so only pegged
			// orders carry one.
			ord.PegDifference = Double.NaN;
		}
				
		// ACCOUNT ADJUST
		ord.Account = "77300SAM";
		
		// The adjusted copy, not the caller's message, goes to the parent translator, whose result
		// is returned.
		return super.setOrderSpecificData(ord);
	}

	// Set Order Replace Specific Data
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) 
	throws Exception {
		
		// Follows the same steps as setOrderSpecificData except that user-defined field 7012 is
		// not cleared. The exchange precedence and the FEU3/FEO1 exception are identical in all
		// three methods, so a change to one must be repeated in the others.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		
		//Default Fields Setting for Futures Order
		ord.SecurityID = (String)ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.MaturityDay ="";
		ord.Rule80A = "";
		ord.SettlmntTyp = "";
		
		ord.SecurityType = "FUT";
		ord.HandlInst = "1";
		
		//Modify the Symbols
		ord = (OrderReplace)ord.copy();
		ord.SymbolSfx = "";
		
		// Symbol is converted to the check the last digit (is Symbol a Future?)
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) !=
				 -1) {
			//This is a future
			if (!(ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1")) ){
				// Same split as for new orders: "ZBU9" gives month "U", year digit 9 and Symbol
				// "ZB".
				ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
				
				ord.Symbol = getUnderlying(ord.getSymbol());
				
				if (csvexchangeMap.containsKey(ord.Symbol)) {
					String se = (String)csvexchangeMap.get(ord.Symbol);
					ord.SecurityExchange = se;
					Log.notice(this.getClass().getName(), 
						   	   "setOrderSpecificData()",
						   	   "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
				}
					
			}
		}
		else { // NON-FUTURE
			if (csvexchangeMap.containsKey(ord.Symbol)) {
				String se = (String)csvexchangeMap.get(ord.Symbol);
				ord.SecurityExchange = se;
				Log.notice(this.getClass().getName(), 
					   	   "setOrderSpecificData()",
					   	   "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
			}
		}
		
		//IF SECURITY MASTER HOLDS EXCHANGE VALUE
		if (sec != null) {
			if (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))
			{	
				String exchange = sec.getExchange();		

				if (exchange != null && exchange.length() > 0) {
					if (exchangeMap.containsKey(exchange)) {
						String se = (String)exchangeMap.get(exchange);
					
						ord.SecurityExchange = se;		

						Log.notice(this.getClass().getName(), 
								   "setOrderSpecificData()",
								   "SecurityMaster value of " + exchange + 
								   " found for " + ord.getSymbolWithSuffix() +
								   ". Mapping to: " + se);	
					}
				}
			}
		}
				
		// Symbol fallback, applied only when neither the CSV map nor the security master produced
		// a value.
		if ((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) &&
				symbol2exchangeMap.containsKey(ord.Symbol)) {
			ord.SecurityExchange = (String)symbol2exchangeMap.get(ord.Symbol);
			Log.notice(this.getClass().getName(), 
				   	   "setOrderSpecificData()",
				   	   "Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
		}
				
		// PEG DIFFERENCE
		if (!(ord.OrdType.equals("P"))){
			ord.PegDifference = Double.NaN;
		}
				
		// ACCOUNT ADJUST
		ord.Account = "77300SAM";
		
		// The adjusted copy is handed to the parent replace handling.
		return super.setOrderReplaceSpecificData(ord);
	}
	
	// Set Order Cancel Specific Data
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) 
	throws Exception {
		
		// Cancels go through the same symbol and exchange steps but set fewer defaults: no
		// Rule80A, settlement type, HandlInst or field 7012, and no peg adjustment.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	
		//Default Fields for Futures Order Cancel
		ord.SecurityID = (String)ord.getSymbolWithSuffix();
		ord.IDSource = "5";
		ord.MaturityDay ="";
		ord.SecurityType = "FUT";
		
		ord = (OrderCancel)ord.copy();
		ord.SymbolSfx = "";
		
		// Symbol is converted to the check the last digit (is Symbol a Future?)
		if ("0123456789".indexOf(ord.Symbol.charAt(ord.getSymbol().length() - 1)) !=
				 -1) {
			//This is a future
			if (!(ord.Symbol.equalsIgnoreCase("FEU3") || ord.Symbol.equalsIgnoreCase("FEO1"))){
				ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());		
				ord.Symbol = getUnderlying(ord.getSymbol());
			
				if (csvexchangeMap.containsKey(ord.Symbol)) {
					String se = (String)csvexchangeMap.get(ord.Symbol);
					ord.SecurityExchange = se;
					Log.notice(this.getClass().getName(), 
						   	   "setOrderSpecificData()",
						   	   "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
				}
			}
					
		}
		else { // NON-FUTURE
			if (csvexchangeMap.containsKey(ord.Symbol)) {
				String se = (String)csvexchangeMap.get(ord.Symbol);
				ord.SecurityExchange = se;
				Log.notice(this.getClass().getName(), 
					   	   "setOrderSpecificData()",
					   	   "CSV Lookup Successful. Mapping to: " + ord.SecurityExchange);
			}
		}
		
		//IF SECURITY MASTER HOLDS EXCHANGE VALUE
		if (sec != null) {
			if (ord.SecurityExchange == null || ord.SecurityExchange.equals(""))
			{	
				String exchange = sec.getExchange();		

				if (exchange != null && exchange.length() > 0) {
					if (exchangeMap.containsKey(exchange)) {
						String se = (String)exchangeMap.get(exchange);
					
						ord.SecurityExchange = se;		

						Log.notice(this.getClass().getName(), 
								   "setOrderSpecificData()",
								   "SecurityMaster value of " + exchange + 
								   " found for " + ord.getSymbolWithSuffix() +
								   ". Mapping to: " + se);	
					}
				}
			}
		}
				
		if ((ord.SecurityExchange == null || ord.SecurityExchange.equals("")) &&
				symbol2exchangeMap.containsKey(ord.Symbol)) {
			ord.SecurityExchange = (String)symbol2exchangeMap.get(ord.Symbol);
			Log.notice(this.getClass().getName(), 
				   	   "setOrderSpecificData()",
				   	   "Symbol-to-Mapping Found. Mapping to: " + ord.SecurityExchange);
		}
				
		// ACCOUNT ADJUST
		ord.Account = "77300SAM";
		
		// The adjusted copy is handed to the parent cancel handling.
		return super.setOrderCancelSpecificData(ord);
	}
}
