/*
 * Maps each order's exchange code to a replacement code loaded from a comma-separated file, then
 * defers to the parent translator. The constructor calls loadExchangeSymbols, which fills
 * exchangeMap, and sets dataAvailable. The three message methods read both, so an exchange field
 * changes only when loading succeeded and the map holds a non-empty entry for the code. SecurityID
 * and IDSource are still set whenever the security resolves. Orders and replaces also get
 * HandlInst from the destination name, new orders get LocateReqd "N", and the parent's method of
 * the same name runs last.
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
import com.brirador.utils.TranslatorUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.commons.io.IOUtils;

public class Nezu_Thomson_AsiaTranslator extends Thomson_AsiaTranslator {

	protected SecurityMaster sm = SecurityMaster.getInstance();
	private final static String OLY_ISIN = "OLY_ISIN";
	private final static String EXCHANGE_CODE = "EXCHANGE_CODE";

	/**
	 * Set by the constructor once loading returns; while false no exchange field is rewritten.
	 */
	private boolean dataAvailable = false;
	/**
	 * Exchange code to replacement code, one entry per CSV row; a later row with the same code
	 * overwrites the earlier one.
	 */
	private HashMap exchangeMap = new HashMap();
	final String className = this.getClass().getName();

	/**
	 * CASH is checked before DMA, so a name with both gets "3", and a name with neither leaves
	 * HandlInst unchanged.
	 */
	private void setHandlInst(OrderMessage ordMsg) {
		//set Handlinst=3, for Cash for DMA it is 1
		String dest = ordMsg.getDestinationName();
		if (dest.indexOf("CASH") >= 0) {
			ordMsg.HandlInst = "3";
		} else if (dest.indexOf("DMA") >= 0) {
			ordMsg.HandlInst = "1";
		}
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
			// Looked up before the dataAvailable test, but the result is only used when loading
			// succeeded.
			String reutersCode = (String) exchangeMap.get(smfColValue);
			if (dataAvailable) {
				if (reutersCode != null && !reutersCode.equals("")) {
					ord.ExDestination = reutersCode;
					ord.SecurityExchange = reutersCode;
				} else {
					// Only new orders log a missing or empty mapping; replaces and cancels skip it
					// without a log line.
					Log.notice(className, "loadExchangeSymbols ", "Data not available");
				}
			}
		}
		setHandlInst(ord);
		ord.LocateReqd = "N";
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
			String reutersCode = (String) exchangeMap.get(smfColValue);
			if (dataAvailable && reutersCode != null && !reutersCode.equals("")) {
				// As with new orders, a code with no entry leaves both fields as they were.
				ord.SecurityExchange = ord.ExDestination = reutersCode;
			}
		}
		setHandlInst(ord);
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), OLY_ISIN);
			ord.IDSource = "4";
			String smfColValue = TranslatorUtil.getCustomSMFColVal(sec, ord.getSymbolWithSuffix(), EXCHANGE_CODE);
			String reutersCode = (String) exchangeMap.get(smfColValue);
			// Cancels rewrite SecurityExchange only; ExDestination is not touched here.
			if (dataAvailable && reutersCode != null && !reutersCode.equals("")) {
				ord.SecurityExchange = reutersCode;
				Log.notice(className, "setOrderCancelSpecificData", "We are doing the mapping");
			}
		}
		return super.setOrderCancelSpecificData(ord);
	}

	@Override
	public String getVersion() {
		return "4.0_" + "3";
	}

	/**
	 * An IOException from loading, including a missing file, leaves dataAvailable false, and the
	 * translator is still built with an empty or partly filled map.
	 */
	public Nezu_Thomson_AsiaTranslator() {
		try {
			loadExchangeSymbols();
			dataAvailable = true;
		} catch (IOException ioe) {
			dataAvailable = false;
			Log.notice(className, "Nezu_Thomson_AsiaTranslator()", "Error occured while initializing the XML parser");
		}
		Log.notice(className, " child constructor getVersion() ", getVersion());
	}

	/**
	 * Reads the file at a fixed Windows path one line at a time and splits each line on commas,
	 * with the first two tokens becoming key and value and any further tokens ignored.
	 * StringTokenizer skips empty fields, so "A,,B" maps A to B. A line with fewer than two tokens
	 * throws NoSuchElementException, which is logged, and that row is skipped.
	 */
	public void loadExchangeSymbols() throws IOException {
		FileReader fs = null;
		BufferedReader br = null;
		StringTokenizer oneRow = null;

		String line = "";

		String smftCode = "";
		String reutersCode = "";

		boolean endOfFile = false;
		try {
			fs = new FileReader("C:\\Instinet Exchange Code Matrix.csv");
			br = new BufferedReader(fs);

			//read every "code,reutersCode" row of the CSV until end of file

			while (!endOfFile) {
				Log.notice(className, "Nezu_Thomson_AsiaTranslator", "Reading one line");
				try {
					line = br.readLine();
					Log.notice(className, "Nezu_Thomson_AsiaTranslator", "We have read on line");
				} catch (IOException ioe) {
					Log.notice(className, "loadExchangeSymbols", "IOException while reading line " + ioe);
					// Rethrown as a new IOException so the constructor's catch handles it; the
					// finally block still runs first.
					throw new IOException();
				} catch (Exception e) {
					// Any other exception stops loading early and keeps the rows read so far.
					Log.notice(className, "loadExchangeSymbols", "Exception while reading line " + e);
					dataAvailable = false;
					return;
				}

				if (line == null) {
					endOfFile = true;
				} else {
					try {
						oneRow = new StringTokenizer(line, ",");
						smftCode = oneRow.nextToken();
						reutersCode = oneRow.nextToken();
						exchangeMap.put(smftCode, reutersCode);
					} catch (Exception e) {
						Log.notice(className, "loadExchangeSymbols", "The problem is here " + e);
					}
				}
			}

		} finally {
			// closeQuietly ignores null and any close error, so this also runs when the FileReader
			// constructor threw.
			IOUtils.closeQuietly(fs);
			IOUtils.closeQuietly(br);
		}
	}

	/**
	 * Returns the field itself, so callers see the live map and any change they make to it.
	 */
	public HashMap getExchangeMap() {
		return exchangeMap;
	}

}
