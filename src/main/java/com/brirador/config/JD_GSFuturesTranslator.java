/*
 * Prepares futures orders, replaces and cancels for a FIX 4.2 route by filling security fields
 * from the SecurityMaster and then passing the message to a Fix42Translator for the rest of its
 * handling. The constructor reads a comma-separated exchange mapping file once into exchangeMap.
 * The order and replace paths translate each security's exchange through that map into
 * ExDestination. Cancels only get identifier and symbol fields. Orders and replaces on side "5" or
 * "6" also get LocateReqd "N" and a fixed user-defined tag.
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

public class JD_GSFuturesTranslator extends AbstractTranslator {

	private static String FUT = "FUT";
	private SecurityMaster sm = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();
	/**
	 * Maps the exchange name in the mapping file's first column to the value in its second. Only
	 * the constructor fills it; the order and replace paths only read it.
	 */
	private HashMap exchangeMap = new HashMap();
	/**
	 * Every public set...SpecificData method ends by calling this delegate, so the fields set here
	 * are already on the message when it runs.
	 */
	protected AbstractTranslator at = new Fix42Translator();
	private final int SS_TAG = 5700;
	private final String SS_VALUE = "GSCO";

	public JD_GSFuturesTranslator() {
		loadExchangeValueMapping();
		Log.notice(className, "JD_GSFuturesTranslator()", "Version :" + getVersion());
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// A null result, meaning the symbol is not in the SecurityMaster, skips all security
		// fields; IDSource, SecurityType and the side rule still apply.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		ord.IDSource = "5";
		ord.SecurityType = FUT;
		if (sec != null) {
			String exDestination = sec.getExchange();
			if (exDestination != null && exDestination.length() > 0) {
				// An exchange with no mapping entry leaves ExDestination as it was. Only an empty
				// or null exchange forces it to an empty string.
				if (exchangeMap.containsKey(exDestination)) {
					String exchangeValue = (String) exchangeMap.get(exDestination);

					ord.ExDestination = exchangeValue;
					Log.notice(className, "setOrderSpecificData()", "Exchange column is " + exDestination
							+ " for symbol "
							+ ord.getSymbolWithSuffix());
				} else {
					Log.notice(className, "setOrderSpecificData()", "Exchange " + exDestination
							+ " could not be mapped to a value in mapping file");
				}
			}
			else
			{	
				ord.ExDestination = "";
				Log.notice(className, "setOrderSpecificData()", "Exchange column seems to null for symbol "
										 + ord.getSymbolWithSuffix());
			}

			ord.SecurityID = sec.getTickerSymbol();
			ord.Symbol = sec.getSymbol();
			// An empty currency on the security falls back to USD.
			if(sec.getCurrency().length() > 0) {
                ord.Currency = sec.getCurrency();
            }
            else{
                ord.Currency = "USD";
            }
			if (sec.getTickerSymbol().length() == 0) {
				Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol "
										+ ord.getSymbolWithSuffix());
			}

		}
		// Side "5" or "6" sets LocateReqd to "N" and puts SS_VALUE in user-defined tag SS_TAG
		// before delegation, so the delegate sees both.
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(SS_TAG, SS_VALUE);
		}
		// Callers receive the delegate's result, not ord itself.
		return at.setOrderSpecificData(ord);
	}

	/**
	 * Runs the same steps as setOrderSpecificData for a replace and ends in the delegate's replace
	 * handling.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		ord.IDSource = "5";
		ord.SecurityType = FUT;
		if (sec != null) {
			String exDestination = sec.getExchange();
			if (exDestination != null && exDestination.length() > 0) {
				if (exchangeMap.containsKey(exDestination)) {
					String exchangeValue = (String) exchangeMap.get(exDestination);

					ord.ExDestination = exchangeValue;
					Log.notice(className, "setOrderSpecificData()", "Exchange column is " + exDestination
							+ " for symbol "
							+ ord.getSymbolWithSuffix());
				} else {
					Log.notice(className, "setOrderSpecificData()", "Exchange " + exDestination
							+ " could not be mapped to a value in mapping file");
				}
			}
			else
			{	
				ord.ExDestination = "";
				Log.notice(className, "setOrderSpecificData()", "Exchange column seems to null for symbol "
										 + ord.getSymbolWithSuffix());
			}

			ord.SecurityID = sec.getTickerSymbol();
			ord.Symbol = sec.getSymbol();
			if(sec.getCurrency().length() > 0) {
                ord.Currency = sec.getCurrency();
            }
            else{
                ord.Currency = "USD";
            }
			if (sec.getTickerSymbol().length() == 0) {
				Log.notice(className, "setOrderSpecificData()", "Ticker column is empty for symbol "
										+ ord.getSymbolWithSuffix());
			}

		}
		if (ord.Side.equals("6") || ord.Side.equals("5")) {
			ord.LocateReqd = "N";
			ord.setUserDefinedField(SS_TAG, SS_VALUE);
		}
		return at.setOrderReplaceSpecificData(ord);
	}

	/**
	 * Cancels get only IDSource, SecurityType, SecurityID and Symbol; no exchange mapping,
	 * currency default or side rule is applied.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());

		ord.IDSource = "5";
		ord.SecurityType = FUT;
		if (sec != null) {
			ord.SecurityID = sec.getTickerSymbol();
			ord.Symbol = sec.getSymbol();
			if (sec.getTickerSymbol().length() == 0) {
				Log.notice(className, "setOrderSpecificData()",
								"Ticker column is empty for symbol "
										+ ord.getSymbolWithSuffix());
			}

		}
		return at.setOrderCancelSpecificData(ord);
	}

	/*
	 * Gets called from the constructor and loads the exchange,value mapping file from the config root directory
	 */
	private void loadExchangeValueMapping() {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			// Reads GSFuturesMapping.csv from the PropertyFile root directory.
			String fileName = PropertyFile.getInstance().getRootDir() + File.separator
					+ "GSFuturesMapping.csv";
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);
			String line = "";
			String exchangeName = "";
			String exchangeValue = "";
			while ((line = br.readLine()) != null) {
				// Only the first two columns are used, and String.split drops trailing empty
				// strings. A line "AB,7,x" maps AB to 7, while "AB," yields one column and is
				// skipped. A repeated name keeps the value from its last line.
				String[] columns = line.split("[,]");
				if (columns.length < 2) {
					continue;
				}
				exchangeName = columns[0];
				exchangeValue = columns[1];
				exchangeMap.put(exchangeName, exchangeValue);
			}
		} catch (Exception e) {
			// Any failure, including a missing file, is only logged. The map keeps whatever lines
			// were read before the failure, and construction still succeeds.
			Log.notice(className, "loadExchangeValueMapping()",
							"Exchange Mapping file does not exist or there was an error loading it" + e);
		} finally {
			IOUtils.closeQuietly(fr);
			IOUtils.closeQuietly(br);
		}
	}

	public String getVersion() {
		return "1.0.2_10-04-2010";
	}

}
