/*
 * Adds per-exchange account routing on top of the JPM futures translation. The constructor reads
 * exchange,account rows from a CSV in the property root directory into exchangeToAccountMap; a
 * failed read is only logged, which leaves the map empty. Each of the three message methods looks
 * up the security, lets the parent translate, then overwrites Account when that security's
 * exchange has a map entry. The CSV value therefore wins over any account the parent set.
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

public class GSAM_JPM_SYMBOL2MIC_FuturesTranslator extends JPM_SYMBOL2MIC_FuturesTranslator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	private static final String FUTURES_MAP_FILE = "GSAM_JPM_futures_map.csv";
	/**
	 * Exchange code to account string; filled only during construction and read by all three
	 * message methods.
	 */
	private HashMap exchangeToAccountMap = new HashMap();

	public GSAM_JPM_SYMBOL2MIC_FuturesTranslator() {
		// if futures map file fails to load warn user but continue to process
		// message
		try {
			loadFuturesMap();
		} catch (Exception e) {
			Log.notice(className, "loadMSDWFuturesMap()", "Error loading  Map file");
		}
		Log.notice(className, "child constructor getVersion() ", getVersion());
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Looked up before super runs, so the lookup uses the symbol with suffix as the message
		// arrived.
		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (ZOrder) super.setOrderSpecificData(ord);

		// An unknown symbol leaves exchange empty, which still matches a CSV row whose first
		// column trims to empty, e.g. ",ACC1" maps "" to ACC1.
		String exchange = "";
		if (security != null) {
			exchange = security.getExchange();
		}

		 if (exchangeToAccountMap.containsKey(exchange)) {
	         ord.Account = (String) exchangeToAccountMap.get(exchange);
		 }

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);

		String exchange = "";
		if (security != null) {
			exchange = security.getExchange();
		}

		 if (exchangeToAccountMap.containsKey(exchange)) {
	         ord.Account = (String) exchangeToAccountMap.get(exchange);
		 }
		 return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		Security security = sM.getSecurity(ord.getSymbolWithSuffix());
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);

		String exchange = "";
		if (security != null) {
			exchange = security.getExchange();
		}

		 if (exchangeToAccountMap.containsKey(exchange)) {
	         ord.Account = (String) exchangeToAccountMap.get(exchange);
		 }
		 return ord;
	}

	/*
	 * Loads the exchange to account map from the csv file in the root directory.
	 */
	private void loadFuturesMap() throws Exception {
		BufferedReader bufferedReader =
			new BufferedReader(
				new FileReader(
					PropertyFile.getInstance().getRootDir()
						+ File.separator
						+ FUTURES_MAP_FILE));

		String line = "";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				// Only lines whose very first character is # are skipped; "  #x,y" is parsed as
				// data.
				if (line.startsWith("#"))
					continue;

				String exchange = "";
				String tag1 = "";

				// split key value pair from csv file
				String[] tokens = line.split(",");
				// Rows with fewer than two fields are skipped and extra columns ignored; a later
				// row for the same exchange replaces an earlier one. Example: " XA , 12345 ,z"
				// maps XA to 12345, while "XA," splits to one token because split drops trailing
				// empties, so it is skipped.
				if (tokens.length >= 2) {
					exchange = tokens[0].trim();
					tag1 = tokens[1].trim();

					exchangeToAccountMap.put(exchange, tag1);
				}
			}
		} finally {
			// Close failures are logged, not thrown, so an exception from the read loop still
			// reaches the constructor.
			try {
				bufferedReader.close();
			} catch (Exception e) {
				Log.notice(this.getClass().getName(), "loadMSDWFuturesMap()", "Error:" + e);
			}
		}
	}

}
