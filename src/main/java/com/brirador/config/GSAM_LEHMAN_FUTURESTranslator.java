/*
 * Wraps the Lehman futures translation so new orders and replaces carry a SecurityExchange chosen
 * by symbol from a CSV. The constructor loads symbol,exchange rows from the property root
 * directory into lehmanFuturesMap, logging and continuing if that fails. The new-order and replace
 * methods call the parent first and then always overwrite SecurityExchange with
 * getSecurityExchange of the plain Symbol, so a symbol absent from the map ends up with an empty
 * exchange. Cancels pass through to the parent unchanged.
 */
package com.brirador.config;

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

/**
 * 
 * Class to support translation of LEHMAN FUTURES data
 * 
 * Maps a symbol to its security exchange using a csv file.
 * 
 */
 
public class GSAM_LEHMAN_FUTURESTranslator extends LehmanFuturesTranslator{
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	private static final String FUTURES_MAP_FILE = "GSAM_Lehman_futures_map.csv";
	/**
	 * Keyed by Symbol without suffix, since every lookup passes ord.Symbol.
	 */
	private HashMap lehmanFuturesMap = new  HashMap();

	public GSAM_LEHMAN_FUTURESTranslator() {
	  // if futures map file fails to load warn user but continue to process message
	  try {
		loadLehmanFuturesMap();
	  }
	  catch(Exception e) {
		Log.notice(className, "loadLehmanFuturesMap()", "Error loading Lehmap SecurityExchange Map file");
	  }
	  Log.notice(className, "child constructor getVersion() ", getVersion());
	}

	public String getVersion() {
	  return "4.0.2";
	}
		   
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
	   	ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
	   	ord.SecurityExchange = getSecurityExchange(ord.Symbol);
	   	return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		
	   	// No SecurityExchange override on cancels.
	   	return super.setOrderCancelSpecificData(ord);
	}

	public  TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		
		// Logs the incoming tag 207 value so it can be compared with the one assigned after
		// translation.
		Log.notice(className, "setOrderSpecificData()", ord.getSymbolWithSuffix() + ":Before Translation, Tag 207=" + ord.SecurityExchange);
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord.SecurityExchange = getSecurityExchange(ord.Symbol);
		 
	   return ord;
	}


	/*
	 * Loads the symbol to security exchange map from the csv file in the root directory.
	 */
	private void loadLehmanFuturesMap() throws Exception {
		BufferedReader bufferedReader = new BufferedReader(new FileReader(PropertyFile.getInstance().getRootDir()+ File.separator+ FUTURES_MAP_FILE));

		String line ="";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				if (line.startsWith("#"))
					continue;

				String symbol ="";
				String tag207 ="";

				// split key value pair from csv file
				String[] tokens = line.split(",");
				// A one-column row maps the symbol to an empty exchange, so it is found but sends
				// empty; e.g. "ABZ9" maps ABZ9 to "". An empty line splits to one empty token and
				// maps "" to "". A line of only commas splits to zero tokens and is skipped.
				if (tokens.length >= 2) {
					symbol = tokens[0].trim();
					tag207 = tokens[1].trim();
				}
				else if (tokens.length == 1) {
					symbol = tokens[0].trim();
				}
				else
					continue;
				Log.notice(className, "loadLehmanFuturesMap()", "Symbol "+symbol+",SecurityExchange "+ tag207);
				lehmanFuturesMap.put(symbol, tag207);
			}
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception e) {
				Log.notice(className, "loadLehmanFuturesMap()", "Error:" + e);
			}
		}
		
	}
	
	private String getSecurityExchange(String symbol) {
		// Returns empty both for unmapped symbols and for symbols mapped without a second column;
		// callers cannot tell these apart.
		String exDestination ="";
		Log.notice(className, "getSecurityExchange()", "Symbol="+symbol);
		if(lehmanFuturesMap.containsKey(symbol)) {
			exDestination =(String)lehmanFuturesMap.get(symbol);
		}
		else {
			// Logged on every miss, so each message for an unmapped symbol adds a log line.
			Log.notice(className, "getSecurityExchange()", "SecurityExchange not found for "+symbol);
		}
		return exDestination;
	}
}
