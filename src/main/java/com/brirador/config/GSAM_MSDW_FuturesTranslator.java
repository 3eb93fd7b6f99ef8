/*
 * Translates messages for MSDW futures routing using a CSV that maps an exchange to an account and
 * a TargetSubID. The constructor loads that file into two maps, logging and continuing if it
 * fails. For each new order, replace and cancel, the exchange comes from the security master entry
 * for the symbol with suffix; a matching entry sets Account and TargetSubID. A symbol ending in a
 * digit is then marked FUT with its symbol-with-suffix as SecurityID under IDSource 5. No parent
 * translation method is called.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;

/**
 *
 * Class to support translation of GENERAL LABELS to MSDW specific Tags
 * 
 * 
 */

public class GSAM_MSDW_FuturesTranslator extends AbstractTranslator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	private static final String FUTURES_MAP_FILE = "GSAM_MS_futures_map.csv";
	/**
	 * Every accepted CSV row is put into both maps, so they always hold the same keys; a
	 * two-column row stores an empty TargetSubID.
	 */
	private HashMap exchangeToAccountMap = new HashMap();
	private HashMap exchangeToTargetSubIDMap = new HashMap();

	public GSAM_MSDW_FuturesTranslator() {
	  // if futures map file fails to load warn user but continue to process message
	  try {
		loadMSDWFuturesMap();
	  }
	  catch(Exception e) {
		Log.notice(className, "loadMSDWFuturesMap()", "Error loading MSDW ExDestination Map file");
	  }
	  Log.notice(className, "child constructor getVersion() ", getVersion());
	}
		   
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		String exchange ="";
		Security security = SecurityMaster.getInstance().
								getSecurity(ord.getSymbolWithSuffix());
		if (security != null)
		   exchange = security.getExchange();
	   
		if (exchangeToAccountMap.containsKey(exchange)) {
         ord.Account = (String) exchangeToAccountMap.get(exchange);
		}
		// Because the maps share keys, an exchange from a two-column row matches here too and sets
		// TargetSubID to empty, replacing any incoming value.
		if (exchangeToTargetSubIDMap.containsKey(exchange)) {
         ord.TargetSubID = (String) exchangeToTargetSubIDMap.get(exchange);
		}
		Log.notice(className,"setOrderReplaceSpecificData()","Exchange="+exchange+",Account="+ord.Account+",TargetSubID="+ord.TargetSubID);
		
		// Example: a symbol ending in 9 with no suffix becomes FUT with SecurityID equal to the
		// symbol; one ending in a letter keeps its fields.
		if(isFuture(ord.getSymbol())) {
			ord.SecurityType = "FUT";
			ord.HandlInst = "1";
			ord.SecurityID = getSymbolWithSuffix(ord);
			ord.IDSource = "5";
		}

		return ord;
	}

	public  TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		String exchange ="";
		Security security = SecurityMaster.getInstance().
								getSecurity(ord.getSymbolWithSuffix());
		if (security != null)
		   exchange = security.getExchange();
	   
		if (exchangeToAccountMap.containsKey(exchange)) {
         ord.Account = (String) exchangeToAccountMap.get(exchange);
		}
		if (exchangeToTargetSubIDMap.containsKey(exchange)) {
         ord.TargetSubID = (String) exchangeToTargetSubIDMap.get(exchange);
		}
		Log.notice(className,"setOrderSpecificData()","Exchange="+exchange+",Account="+ord.Account+",TargetSubID="+ord.TargetSubID);
      
		if(isFuture(ord.getSymbol())) {
			 ord.SecurityType = "FUT";
			 ord.HandlInst = "1";
			 ord.SecurityID = getSymbolWithSuffix(ord);
			 ord.IDSource = "5";
		}
	   return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		String exchange ="";
		Security security = SecurityMaster.getInstance().
								getSecurity(ord.getSymbolWithSuffix());
		if (security != null)
		   exchange = security.getExchange();
	   
		if (exchangeToAccountMap.containsKey(exchange)) {
         ord.Account = (String) exchangeToAccountMap.get(exchange);
		}
		if (exchangeToTargetSubIDMap.containsKey(exchange)) {
         ord.TargetSubID = (String) exchangeToTargetSubIDMap.get(exchange);
		}
		Log.notice(className,"setOrderCancelSpecificData()","Exchange="+exchange+",Account="+ord.Account+",TargetSubID="+ord.TargetSubID);
	   
		 // Cancels set the same future fields except HandlInst.
		 if(isFuture(ord.getSymbol())) {
			  ord.SecurityType = "FUT";
			  ord.SecurityID = getSymbolWithSuffix(ord);
			  ord.IDSource = "5";
		 }
		 return ord;
	}

	/*
	 * Loads the exchange to account and TargetSubID maps from the csv file in the root directory.
	 */
	private void loadMSDWFuturesMap() throws Exception {
		BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir()+ File.separator+ FUTURES_MAP_FILE));

		String line ="";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				if (line.startsWith("#"))
					continue;

				String exchange ="";
				String tag1 ="";
				String tag57 ="";

				// split key value pair from csv file
				String[] tokens = line.split(",");
				// Row "XA, ACC1, SUB1" maps XA to ACC1 and XA to SUB1; columns past the third are
				// ignored, and a later row for XA replaces both values.
				if (tokens.length >= 3) {
					exchange = tokens[0].trim();
					tag1 = tokens[1].trim();
					tag57 = tokens[2].trim();
				}
				else if (tokens.length == 2) {
					exchange = tokens[0].trim();
					tag1 = tokens[1].trim();
				}
				else
					continue;

				exchangeToAccountMap.put(exchange, tag1);
				exchangeToTargetSubIDMap.put(exchange,tag57);
				Log.notice(className ,"loadMSDWFuturesMap()", "Account="+tag1+",TargetSubID="+tag57);
			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
				Log.notice(className, "loadMSDWFuturesMap()", "Error:" + e);
			}
		}
		
	}
	
	/*
	 * A symbol whose last character is a digit is treated as a future.
	 */
	private boolean isFuture(String symbol) {
		// Only the final character is checked, so an empty symbol makes charAt(-1) throw
		// StringIndexOutOfBoundsException.
		return ( ("0123456789").indexOf(symbol.charAt(symbol.length()-1)) != -1);
	}
	
	/**
	 * Builds Symbol.SymbolSfx, or just Symbol when the suffix is null or empty; e.g. Symbol AB
	 * with suffix C gives AB.C.
	 */
	private String getSymbolWithSuffix(SymbolMessage message) {
		String sws = message.Symbol;
		if ((message.SymbolSfx == null) || (message.SymbolSfx.length() == 0))
			{}
		else {
			sws = sws + "." + message.SymbolSfx;
		}	 
		return sws;
	 }
	 
}
