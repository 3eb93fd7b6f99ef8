/*
 * Rewrites copies of outgoing orders, replaces and cancels into the form this destination takes,
 * and fills the symbol fields of incoming executions from the stored order. Each order-side method
 * copies the message and folds any symbol suffix into Symbol and SecurityID; for orders and
 * replaces it also moves the suffix into ExDestination. For futures, each of these methods builds
 * MaturityMonthYear from parseYear and parseMonth over the symbol without its suffix. Account is
 * then replaced by a short code from a fixed list of names, and the received name is sent in user
 * field 5700. The month letters come from futuresMonthMap, which the constructor builds once and
 * later code only reads.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.HashMap;

public class CQS_CAIEuro_CashTranslator extends AbstractTranslator
{
	final static int EXPIREDATETAG = 432;
	/**
	 * Letter-to-month table filled by getMap; parseMonth reads it, and nothing in this class
	 * changes it after construction.
	 */
	private HashMap futuresMonthMap;
	private final String className = this.getClass().getName();


	// //////////////////////////////////////////////////////////////////////////
	// Constructor
	public CQS_CAIEuro_CashTranslator()
	{
		// Must run before any parse call, because parseMonth calls containsKey on this field and
		// would throw on null.
		this.futuresMonthMap = this.getMap();
		
		Log.critical("", "CQS_CAIEuro_CashTranslator()", "Version 4.0.1 3/10/2007");
	}


	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// copy the ticket
		ord = (OrderReplace) ord.copy();

		// Only a non-empty suffix is copied; with none, ExDestination keeps whatever the copied
		// order already held.
		if (ord.SymbolSfx != null && ord.SymbolSfx.length() > 0)
		{
			ord.ExDestination = ord.SymbolSfx;
		}

		ord.SecurityID = ord.getSymbolWithSuffix();
		// Read before Symbol is overwritten on the next line, so the futures parsing below sees
		// the symbol without its suffix; for example, "ESZ7" still yields month key "Z" and year
		// digit "7" whatever suffix it carries.
		String baseSymbol = ord.Symbol;
		ord.Symbol = ord.getSymbolWithSuffix();
		// Cleared only after both getSymbolWithSuffix calls above have run; clearing it earlier
		// would change what those calls see.
		ord.SymbolSfx = "";
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";

		// SecurityType must be non-null or equals throws. Month and year are parsed from the symbol
		// without its suffix, e.g. "ESZ7" gives "2027" + "12" = "202712" in the years 2020 to 2027.
		if (ord.SecurityType.equals("FUT"))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = this.parseYear(baseSymbol) + this.parseMonth(baseSymbol);
		}

		// The original value stays in primeBroker and is always sent in user field 5700, whether
		// or not Account is rewritten. Account must be non-null. All names are matched
		// ignoring case.
		String primeBroker = ord.Account;
		if (primeBroker.equalsIgnoreCase("Barclays"))
		{
			ord.Account = "BC";
		}
		else if (primeBroker.equalsIgnoreCase("Citigroup"))
		{
			ord.Account = "CITI";
		}
		else if (primeBroker.equalsIgnoreCase("CSFB"))
		{
			ord.Account = "CSFB";
		}
		else if (primeBroker.equalsIgnoreCase("DEUTSCHE"))
		{
			ord.Account = "DB";
		}
		else if (primeBroker.equalsIgnoreCase("LEHMAN"))
		{
			ord.Account = "LB";
		}
		else if (primeBroker.equalsIgnoreCase("UBS"))
		{
			ord.Account = "U";
		}
		else
		{
			// An unlisted name leaves Account as received; the order is still returned, and only a
			// notice is logged.
			Log.notice(this.className, "setOrderReplaceSpecificData", "Prime Broker not found in the list");
		}

		ord.setUserDefinedField(5700, primeBroker);
		ord.LocateReqd = "N";

		return ord;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// copy the ticket
		ord = (ZOrder) ord.copy();

		if (ord.SymbolSfx != null && ord.SymbolSfx.length() > 0)
		{
			ord.ExDestination = ord.SymbolSfx;
		}

		// Mirrors setOrderReplaceSpecificData step for step, so a new order and its replace leave
		// with the same Symbol, SecurityID, MaturityMonthYear and Account mapping.
		ord.SecurityID = ord.getSymbolWithSuffix();
		String baseSymbol = ord.Symbol;
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";

		if (ord.SecurityType.equals("FUT"))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = this.parseYear(baseSymbol) + this.parseMonth(baseSymbol);
		}
		
		// Account must be non-null; equalsIgnoreCase on null throws before field 5700 is set.
		String primeBroker = ord.Account;
		if (primeBroker.equalsIgnoreCase("Barclays"))
		{
			ord.Account = "BC";
		}
		else if (primeBroker.equalsIgnoreCase("Citigroup"))
		{
			ord.Account = "CITI";
		}
		else if (primeBroker.equalsIgnoreCase("CSFB"))
		{
			ord.Account = "CSFB";
		}
		else if (primeBroker.equalsIgnoreCase("DEUTSCHE"))
		{
			ord.Account = "DB";
		}
		else if (primeBroker.equalsIgnoreCase("LEHMAN"))
		{
			ord.Account = "LB";
		}
		else if (primeBroker.equalsIgnoreCase("UBS"))
		{
			ord.Account = "U";
		}
		else
		{
			Log.notice(this.className, "setOrderSpecificData", "Prime Broker not found in the list");
		}

		ord.setUserDefinedField(5700, primeBroker);
		ord.LocateReqd = "N";

		return ord;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// copy the ticket
		ord = (OrderCancel) ord.copy();

		// Unlike the order and replace paths, a cancel gets no ExDestination, HandlInst or
		// LocateReqd change.
		ord.SecurityID = ord.getSymbolWithSuffix();
		String baseSymbol = ord.Symbol;
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";

		if (ord.SecurityType.equals("FUT"))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = this.parseYear(baseSymbol) + this.parseMonth(baseSymbol);
		}
		
		String primeBroker = ord.Account;
		// Names are compared with case-sensitive equals here, so "barclays" keeps Account
		// unchanged and logs a notice, where the order and replace paths would map it to "BC".
		if (primeBroker.equals("Barclays"))
		{
			ord.Account = "BC";
		}
		else if (primeBroker.equals("Citigroup"))
		{
			ord.Account = "CITI";
		}
		else if (primeBroker.equals("CSFB"))
		{
			ord.Account = "CSFB";
		}
		else if (primeBroker.equals("DEUTSCHE"))
		{
			ord.Account = "DB";
		}
		else if (primeBroker.equals("LEHMAN"))
		{
			ord.Account = "LB";
		}
		else if (primeBroker.equals("UBS"))
		{
			ord.Account = "U";
		}
		else
		{
			Log.notice(this.className, "setOrderCancelSpecificData", "Prime Broker not found in the list");
		}
		
		ord.setUserDefinedField(5700, primeBroker);

		// CxlType is emptied on every cancel, whatever value the copied message carried.
		ord.CxlType = "";

		return ord;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// exec is changed in place, not copied. The incoming key is mapped to the outbound ticket
		// ID first, because the ticket store is looked up by that ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		// With no stored ticket, Symbol, SecurityID and SymbolSfx keep the values that arrived;
		// otherwise all three come from the original order, and SecurityID is set equal to the
		// symbol.
		if (t != null)
		{
			ZOrder order = t.getOrder();
			exec.Symbol = order.getSymbol();
			exec.SecurityID = order.getSymbol();
			exec.SymbolSfx = order.getSymbolSfx();
		}

		return exec;
	}

	// //////////////////////////////////////////////////////////////////////////
	private String parseYear(String symbol)
	{
		// Returns the first year, from the current one on, ending in the last digit of the symbol,
		// e.g. "ESZ7" gives "2027" in 2020, or "200" plus a last character that is no digit. A symbol
		// of two characters or fewer is returned unchanged, so MaturityMonthYear then starts with
		// the raw symbol. A null symbol throws.
		Log.notice(this.className,"parseMonth()","Parsing the year");
		String futuresSymbol = symbol;
		if (futuresSymbol.length() > 2)
		{
			String futuresYear = futuresSymbol.substring(futuresSymbol.length()-1);
			String futuresCompleteYear = "200" + futuresYear;
			if (Character.isDigit(futuresYear.charAt(0)))
			{
				futuresCompleteYear = String.valueOf(yearEndingIn(Character.digit(futuresYear.charAt(0), 10)));
			}
			return futuresCompleteYear;
		}
		else
		{
			Log.critical("", "parseYear()", "invalid symbol = " + symbol+" length = "+symbol.length());
			return symbol;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	private String parseMonth(String symbol)
	{
		// Looks up the second-to-last character of the symbol, upper-cased; for example, "esz7"
		// gives key "Z" and returns "12". A symbol of two characters or fewer leaves the key
		// empty, which is not in the map, so the method logs and returns an empty string; a null
		// symbol throws.
		String returnString = "";
		String futuresMonthMapKey = "";
		
		if (symbol.length() > 2)
		{
			futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1);
			futuresMonthMapKey = futuresMonthMapKey.toUpperCase();
			Log.notice(this.className, "parseMonth()", "The future month map key is " + futuresMonthMapKey);
		}
		
		// An unknown letter such as "A" also returns empty, so MaturityMonthYear ends up holding
		// only the year.
		if (this.futuresMonthMap.containsKey(futuresMonthMapKey))
		{
			returnString =  (String) this.futuresMonthMap.get(futuresMonthMapKey);
		}
		else
		{
			Log.critical("", "parseMonth()", "Invalid Futures symbol = " + symbol);
		}
		
		return returnString;
	}
	// //////////////////////////////////////////////////////////////////////////
	private HashMap getMap()
	{
		// Keys are single upper-case letters, which must stay upper-case because parseMonth
		// upper-cases its lookup key; the twelve values run from "01" to "12".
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
}
