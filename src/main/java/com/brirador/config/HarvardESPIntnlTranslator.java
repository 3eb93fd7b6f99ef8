/*
 * Prepares orders, replaces and cancels for non-US securities before handing them to the parent
 * ESP translator. Each path looks the symbol up in SecurityMaster. When the security's exchange is
 * not "US", it overwrites SecurityID with the cusip and sets IDSource; new orders and replaces
 * also get ExDestination, HandlInst and Currency. The pass-through destination set is loaded once
 * at construction and is read only by getExDestFlag, which decides whether the message's own
 * ExDestination is kept. New orders get further rework on the object the parent returns.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

public class HarvardESPIntnlTranslator extends HarvardESPTranslator {
	private final String className = this.getClass().getName();

	protected SecurityMaster sm = SecurityMaster.getInstance();

	private static final String US = "US";

	/**
	 * User-defined field whose non-empty value keeps the message's ExDestination instead of the
	 * security master's exchange.
	 */
	static int FLAG_UDF = 9920;

	private String dir;

	protected String passThruExDestDestinationSetFileName = "PassThruExDestDestinationSet.txt";

	protected Set passThruExDestDestinationSet;

	// custom tags

	private final int CUSTOM_ORDTYPE_TAG = 8001;

	private final int CUSTOM_DISCRETION_OFFSET_TAG = 389;

	public HarvardESPIntnlTranslator() {
		Log.notice(className, "child constructor"+" getVersion() ", getVersion());
		init();
	}

	private void init() {
		dir = PropertyFile.getInstance().getRootDir();
		// Runs after the parent constructor, so the parent's account map is already loaded when
		// this set is built.
		passThruExDestDestinationSet = loadSetFromFileName(dir+File.separator+passThruExDestDestinationSetFileName);

	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Log.debug(className, "setOrderSpecificData", "new order for sym " + ord.getSymbolWithSuffix());
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			Log.debug(className, "setOrderSpecificData", "sec obj found for sym "
					+ ord.getSymbolWithSuffix() + "exch = " + sec.exchange);
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination, ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord));
				ord.HandlInst = "1";
				ord.IDSource = "4";
				ord.Currency = sec.getCurrency();
			}

			// Buy_short/Sell_short orders require a locate
			if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
				ord.LocateReqd = "Y";
			}
		}

		// send an empty peg difference
		ord.PegDifference = Double.NaN;
		// The parent copies the order, so later edits in this method apply to the returned object,
		// not to the caller's.
		ord = (ZOrder) super.setOrderSpecificData(ord);

		String ordtype = ord.getUserDefinedField(CUSTOM_ORDTYPE_TAG);
		double discre = ord.DiscretionOffset;

		// Moves a non-empty custom order type into OrdType and blanks the field. The parent's
		// peg-to-ExecInst mapping has already run on the earlier OrdType. Example: field 8001 =
		// "P" gives OrdType "P" and field 8001 "".
		if (ordtype != null && !ordtype.equals("")) {
			ord.setUserDefinedField(CUSTOM_ORDTYPE_TAG, "");
			ord.OrdType = ordtype;
		}

		// NaN, zero and negative offsets fail this test and are not copied. Example: 0.05 becomes
		// field 389 = "0.05".
		if (discre > 0) {
			ord.setUserDefinedField(CUSTOM_DISCRETION_OFFSET_TAG, Double.toString(discre));
		}

		// Always cleared, so the offset only travels in the custom field.
		ord.DiscretionOffset = Double.NaN;

		return ord;

	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				ord.ExDestination = validateFlaggedField(sec.getExchange(), ord.ExDestination, ord.getSymbolWithSuffix(), "Exchange", getExDestFlag(ord));
				ord.HandlInst = "1";
				ord.IDSource = "4";
				ord.Currency = sec.getCurrency();
			}
		}

		// Buy_short/Sell_short orders require a locate
		if (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.LocateReqd = "Y";
		}

		// send an empty peg difference
		ord.PegDifference = Double.NaN;

		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			if (!sec.exchange.equalsIgnoreCase(US)) {
				ord.SecurityID = validateField(sec.getCusip(), ord.SecurityID, ord.getSymbolWithSuffix(), "Cusip");
				// Cancels set user-defined field 21 to "1" in place of HandlInst, and
				// ExDestination and Currency are left as sent.
				ord.setUserDefinedField(21, "1");
				ord.IDSource = "4";
			}
		}
		return super.setOrderCancelSpecificData(ord);
	}

	/**
	 * Prefers the security master value and falls back to the message's value when it is null or
	 * empty. Example: an empty cusip keeps the incoming SecurityID and logs at info level.
	 */
	protected String validateField(String secVal, String msgVal, String sym, String fieldName) {
		String rs = "";
		if (secVal != null && secVal.length() > 0) {
			rs = secVal;
		}
		else {
			Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
			rs = msgVal;
		}
		return rs;
	}

	/**
	 * Returns the field 9920 value when present, otherwise "flagged" when the upper-cased
	 * destination name is in the pass-through set, otherwise null. On a non-server instance the
	 * set is empty, so only field 9920 can flag.
	 */
	private String getExDestFlag(OrderMessage ord) {
    	if (ord.getUserDefinedField(FLAG_UDF) != null && ord.getUserDefinedField(FLAG_UDF).length() > 0) {
    		return ord.getUserDefinedField(FLAG_UDF);
    	}
    	else if (passThruExDestDestinationSet.contains(ord.getDestinationName().toUpperCase()))
    		return "flagged";
    	else 
    		return null;
    }

	protected String validateFlaggedField(String secVal, String msgVal, String sym, String fieldName,
			String flag) {
		// Any non-empty flag, whatever its text, keeps the message value unchanged.
		if (flag != null && flag.length() > 0) return msgVal;
		else {
			String rs = "";
			if (secVal != null && secVal.length() > 0) {
				rs = secVal;
			}
			else {
				Log.info(className, "validateField()", "empty smf value for sym " + sym + " field " + fieldName);
				rs = msgVal;
			}
			return rs;
		}
	}

	private Set loadSetFromFileName(String fileName) {
		Set set = new HashSet();
		// Non-server instances skip the file and get an empty set.
		if (!PropertyFile.getInstance().isServer()) {
			return set;
		}
		File f = new File(fileName.toString());
		BufferedReader reader = null;
		try {
			if (f.exists() && f.canRead()) {
				reader = new BufferedReader(new FileReader(f));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Blank lines are skipped, and so are lines starting with "#" before trimming.
					// A "#" after leading spaces is stored. Entries are upper-cased so lookups
					// match case-insensitively.
					if (!line.trim().equals("") && !line.startsWith("#")) {
						set.add(line.trim().toUpperCase());
					}
				}
			}
			else {
				Log.notice(className, "loadSetFromFileName", "Couldn't read data file." + fileName);
			}
		}
		catch (Exception e) {
			// An error partway through keeps the entries read so far.
			Log.notice(className, "loadSetFromFileName", "Error handling file" + fileName, e);
		}
		finally {
			if (reader != null)
				try {
					reader.close();
				}
				catch (Exception e) {
				}
		}
		return set;
	}

}
