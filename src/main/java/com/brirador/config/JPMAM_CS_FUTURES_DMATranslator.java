/*
 * Prepares futures orders, replaces and cancels whose symbol-with-suffix is in the SecurityMaster.
 * It sets a futures security type and builds MaturityMonthYear from the symbol's last two
 * characters. The security's RIC goes into SecurityID and then Symbol, and fixed Account and other
 * tags are set before Fix42Translator handles the message. Unknown securities go to the superclass
 * unchanged. The letter-to-month map is built once in the constructor and read by parseMonth.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

/**
 * Credit Suisse Futures DMA Translator.
 */

public class JPMAM_CS_FUTURES_DMATranslator extends Fix42Translator
{
	
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();
	private HashMap futuresMonthMap;

	// translator's constructor
	public JPMAM_CS_FUTURES_DMATranslator()
	{
        super();
        // This must run before any message is handled, because parseMonth reads the map.
        futuresMonthMap = getMap();
        Log.notice(this.className,"child constructor getVersion() ", getVersion());
	}

	/**
	 * Called when this translator receives an order replace.
	 */
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (null != sec) {

			ord.SecurityType = "FUT";
			// Example: Symbol "ESZ8" gives year "8" and month "12", so MaturityMonthYear is
			// "200812"; the year is one digit after a fixed "200" prefix. Symbol is read here,
			// before it is overwritten with the RIC below.
			ord.MaturityMonthYear = "200" + this.parseYear(ord.Symbol) + this.parseMonth(ord.Symbol);
			ord.HandlInst = "1";
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderReplace)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.Account = "6666";
			ord.ExecInst = "2";
		}
		return super.setOrderReplaceSpecificData( ord );

	}
	/**
	 * Called when this translator receives an order cancel.
	 */
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (null != sec) {

			ord.SecurityType = "FUT";
			// Cancels get the same maturity and RIC handling, but no HandlInst or ExecInst.
			ord.MaturityMonthYear = "200" + this.parseYear(ord.Symbol) + this.parseMonth(ord.Symbol);
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (OrderCancel)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.Account = "6666";

		}
		return super.setOrderCancelSpecificData( ord );
	}
	/**
	 * Called when this translator receives an order.
	 */
	public TicketMessage setOrderSpecificData( ZOrder ord ) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (null != sec) {

			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = "200" + this.parseYear(ord.Symbol) + this.parseMonth(ord.Symbol);
			ord.HandlInst = "1";
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
			ord = (ZOrder)ord.copy();
			ord.Symbol = ord.SecurityID;
			ord.SymbolSfx = "";
			ord.Account = "6666";
			ord.ExecInst = "2";
		}
		return super.setOrderSpecificData( ord );
	}
	/**
	 * The last character is taken as the year, so the symbol must not be empty.
	 */
	private String parseYear(String symbol) {
		int length = symbol.length();
		return symbol.substring(length-1, length);
	}

	private String parseMonth(String symbol) {
		String returnString = "";
		// The second-to-last character, upper-cased, is the month key, and symbols shorter than
		// two characters make substring throw. An unknown letter logs an error and returns "",
		// which leaves MaturityMonthYear as "200" plus the year.
		String futuresMonthMapKey = symbol.substring(symbol.length()-2, symbol.length()-1).toUpperCase();
		if (futuresMonthMap.containsKey(futuresMonthMapKey)) {
			returnString = (String)futuresMonthMap.get(futuresMonthMapKey);	
		} else {
			Log.error("", "parseMonth()", "Invalid Futures symbol");
		}
		return returnString ;
	}

	private HashMap getMap() {
		// Each futures month letter maps to a two-digit month string, "01" to "12".
		HashMap m = new HashMap();
		m.put("F", "01");
		m.put("G", "02");
		m.put("H", "03");
		m.put("J", "04");
		m.put("K", "05");
		m.put("M", "06");
		m.put("N", "07");
		m.put("Q", "08");
		m.put("U", "09");
		m.put("V", "10");
		m.put("X", "11");
		m.put("Z", "12");
		return m;
	}
	/**
	* Get the version number of this Translator. 
	*/
	public String getVersion()
	{	
		return "4.0.2";
	}
}
