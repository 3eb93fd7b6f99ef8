/*
 * Prepares outbound futures orders, replaces and cancels, and restores the original symbol on
 * executions and cancel rejects, on top of Fix42Translator. The constructor loads a CSV from the
 * configuration directory into symbol207Map, which maps symbol prefixes to exchange values. Each
 * outbound hook sets SecurityExchange from the longest matching prefix. When the security master
 * knows the symbol, the hook also sets SecurityType "FUT" and derives MaturityMonthYear from the
 * symbol's last two characters. It then takes SecurityID from the RIC and rewrites the symbol on a
 * copy. Returning messages find their original order through TicketIDMapper and the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JPMAM_ML_FUTURES_DMA_Translator extends Fix42Translator {

	protected SecurityMaster sM = SecurityMaster.getInstance();
	private static final String SYMBOL_207_FILE = "ML_SYMBOL_207_MAP.csv";

	/**
	 * The map is filled once during construction and read by getSecurityExchange afterwards. A
	 * prefix appearing on several lines keeps the value from the last line read.
	 */
	private Map symbol207Map = Collections
			.synchronizedMap(new HashMap());

	
	@Override
	public String getVersion() {
		return "1.1_05-15-2009";
	}
	
	public JPMAM_ML_FUTURES_DMA_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
		loadMLSymbol207MapFile();
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		// This runs before the security check, so an unknown security still gets an exchange, or
		// "" when no prefix matches.
		ord.SecurityExchange = getSecurityExchange(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityType = "FUT";
			// Example: "ABZ9" gives yearCode 9 and monthCode "Z". A non-digit last character logs
			// the NumberFormatException and leaves MaturityMonthYear unchanged. A symbol shorter
			// than two characters throws StringIndexOutOfBoundsException, which is not caught
			// here.
			try {
				// The symbol ends with a one-letter month code and a one-digit year code
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol
						.length() - 1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2,
						ord.Symbol.length() - 1);
				ord.MaturityMonthYear = MaturityMonthYearUtil
						.parseMaturityMonthYear(yearCode, monthCode);
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderReplaceSpecificData",
						"yearCode not in required format " + e);
			}
			ord.HandlInst = "3";
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			// From here on ord is the copy. The caller's reference keeps its Symbol and SymbolSfx,
			// and only the copy, which goes to the superclass, is changed.
			ord = (OrderReplace)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			// OnBehalfOfSubID and Account are overwritten only when the security is known.
			ord.setOnBehalfOfSubID("");
			ord.Account="/fSampleAccount";
		}
		ord.HandlInst = "1";
		return super.setOrderReplaceSpecificData(ord);
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
	
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		// Same steps as a replace, except that HandlInst is not set on cancels.
		ord.SecurityExchange = getSecurityExchange(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityType = "FUT";
			try {
				// The symbol ends with a one-letter month code and a one-digit year code
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol
						.length() - 1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2,
						ord.Symbol.length() - 1);
				ord.MaturityMonthYear = MaturityMonthYearUtil
						.parseMaturityMonthYear(yearCode, monthCode);
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderCancelSpecificData",
						"yearCode not in required format " + e);
			}
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderCancel)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.setOnBehalfOfSubID("");
			ord.Account="/fSampleAccount";
		}
		return super.setOrderCancelSpecificData(ord);
	
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		ord.SecurityExchange = getSecurityExchange(ord.getSymbolWithSuffix());
		if (sec != null) {
			ord.SecurityType = "FUT";
			try {
				// The symbol ends with a one-letter month code and a one-digit year code
				int yearCode = Integer.parseInt(ord.Symbol.substring(ord.Symbol.length() - 1));
				String monthCode = ord.Symbol.substring(ord.Symbol.length() - 2, ord.Symbol.length() - 1);
				ord.MaturityMonthYear = MaturityMonthYearUtil.parseMaturityMonthYear(yearCode, monthCode);
			} catch (NumberFormatException e) {
				Log.error(runtimeClassName, "setOrderSpecificData", "yearCode not in required format " + e);
			}

			ord.HandlInst = "3";
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (ZOrder)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.setOnBehalfOfSubID("");
			ord.Account="/fSampleAccount";
		}
		ord.HandlInst = "1";
		return super.setOrderSpecificData(ord);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// The superclass runs first, and the ticket lookup and symbol restore then apply to the
		// execution it returned.
		exec = (Execution)super.setExecutionSpecificData(exec);
		// Restore the original order's symbol on the execution
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null) {
			Log.notice(getClass().getName(), "setExecutionSpecificData()", t.getOrder().getSymbolWithSuffix());
			// Symbol and suffix both come from the original order. With no ticket, the execution
			// keeps what the superclass produced.
			exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
		}
		return exec;

	}
	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null) {
			Log.notice(getClass().getName(), "setCancelRejectSpecificData()", t.getOrder().getSymbolWithSuffix());
			// Only Symbol is restored here, and the superclass hook is not called.
			cancelReject.setSymbol(t.getOrder().getSymbol());
		}		
		return cancelReject;
	}

	// Looks up the exchange by the longest symbol prefix found in the map.
	private String getSecurityExchange(String symbol) {
		
		int length = symbol.length();
		String subSt = null;
		String secEx;
		// Example: with a map entry "AB", the symbol "ABZ9" tries "ABZ9", then "ABZ", then "AB",
		// and returns that entry's value. An empty symbol skips the loop and returns "".
		for (int i = length; i > 0; i--) {
			subSt = symbol.substring(0, i);
			secEx = (String) symbol207Map.get(subSt);
			if (secEx != null) {
				return secEx;
			}
		}
		return "";
	}
	
	private void loadMLSymbol207MapFile() {
		
		File file = new File(PropertyFile.getInstance().getConfDir()
				+ File.separator + SYMBOL_207_FILE);
		FileReader fr = null;
		BufferedReader bf = null;
		try {
			// Each line is read as prefix, comma, exchange, and extra columns are ignored. A
			// missing file or a line without a comma throws into the catch, which logs the error
			// and stops loading, keeping the entries read so far.
			fr = new FileReader(file);
			bf = new BufferedReader(fr);
			String line = null;
			while ((line = bf.readLine()) != null) {
				String tokens[] = line.split(",");
				String sym = tokens[0];
				String secEx = tokens[1];
				symbol207Map.put(sym, secEx);
			}
		} catch (Exception e) {
			Log.logException(8, e);
		} finally {
			// Either reader can still be null if opening failed. A failure while closing is
			// logged, not thrown.
			try {
				if (fr != null)
					fr.close();
				if (bf != null)
					bf.close();
			} catch (Exception e) {
				Log.logException(8,
						"Error closing FileReader / BufferedReader in JPMF_ML_FuturesTranslator",
						e);
			}
		}
	}

}
