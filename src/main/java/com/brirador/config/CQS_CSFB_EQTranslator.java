/*
 * Prepares copies of outgoing orders, replaces and cancels and fills incoming executions for this
 * destination. Order-side methods fold any symbol suffix into Symbol and SecurityID, and for
 * orders and replaces also into ExDestination. For futures, they build MaturityMonthYear from
 * parseYear and parseMonth over the symbol without its suffix. The received Account is kept in
 * user field 5700 and, when Side is "5" or "6", also in Text. When the order's basket is in the
 * basket store, Account becomes the customer name and the received Account joined by an
 * underscore, while executions take the symbol fields of the stored order.
 */
package com.brirador.config;

import com.brirador.base.Basket;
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

/**
 * Maps the fields of outgoing orders, replaces and cancels and of incoming
 * executions.
 */

public class CQS_CSFB_EQTranslator extends AbstractTranslator
{
	final static int EXPIREDATETAG = 432;
	/**
	 * Built by getMap in the constructor and only read by parseMonth.
	 */
	private HashMap futuresMonthMap;
	private final String className = this.getClass().getName();


	// //////////////////////////////////////////////////////////////////////////
	// Constructor
	public CQS_CSFB_EQTranslator()
	{
		this.futuresMonthMap = this.getMap();
		
		Log.critical("", "CQS_CSFB_EQTranslator()", "Version 4.0.1 04/10/2007");
	}


	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// copy the ticket
		ord = (OrderReplace) ord.copy();

		if (ord.SymbolSfx != null && ord.SymbolSfx.length() > 0)
		{
			ord.ExDestination = ord.SymbolSfx;
		}
		
		ord.SecurityID = ord.getSymbolWithSuffix();
		// Taken before Symbol is overwritten, so futures parsing works on the symbol without its
		// suffix.
		String baseSymbol = ord.Symbol;
		ord.Symbol = ord.getSymbolWithSuffix();
		// Cleared only after both getSymbolWithSuffix calls above have read it.
		ord.SymbolSfx = "";
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5";

		// SecurityType must be non-null. E.g. "ESZ7" gives MaturityMonthYear "202712" in the years
		// 2020 to 2027.
		if (ord.SecurityType.equals("FUT"))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = this.parseYear(baseSymbol) + this.parseMonth(baseSymbol);

		}

		// Captured before Account is rewritten, so field 5700 and Text carry the received value,
		// never the combined basket name.
		String primeBroker = ord.Account;
		ord.setUserDefinedField(5700, primeBroker);
		ord.LocateReqd = "N";
		
		// short sells carry the prime broker in the text field
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			ord.Text = primeBroker;
		}

		// get the basket
		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		// For example, customer "C1" and Account "PB" give "C1_PB"; no basket leaves Account
		// unchanged.
		if (basket!=null)
		{
			ord.Account = basket.getCustomerName() + "_" + primeBroker;
		}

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
			
			// Same steps as setOrderReplaceSpecificData, in the same order, so a new order and its
			// replace leave with matching fields.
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
			String primeBroker = ord.Account;
			ord.setUserDefinedField(5700, primeBroker);
			ord.LocateReqd = "N";
			// Side must be non-null, or equals throws; sides other than "5" and "6" leave Text as
			// copied.
			if (ord.Side.equals("5") || ord.Side.equals("6"))
			{
				ord.Text = primeBroker;
			}
			

		// get the basket
			Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket!=null)
		{
			ord.Account = basket.getCustomerName() + "_" + primeBroker;
		}

		return ord;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// copy the ticket
		ord = (OrderCancel) ord.copy();

		// Cancels skip ExDestination, HandlInst and LocateReqd, but apply the same Text and basket
		// Account rules as orders and replaces.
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
		ord.setUserDefinedField(5700, primeBroker);
		if (ord.Side.equals("5") || ord.Side.equals("6"))
		{
			ord.Text = primeBroker;
		}

		// get the basket
		Basket basket = ZConnection.getBasketStore().get(ord.getBasketID());
		if (basket!=null)
		{
			ord.Account = basket.getCustomerName() + "_" + primeBroker;
		}

		// CxlType is emptied on every cancel.
		ord.CxlType = "";

		return ord;
	}

	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// exec is changed in place, not copied. The incoming key is translated first, because the
		// ticket store is indexed by the outbound ticket ID.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);

		// When no ticket is stored under that ID, Symbol, SecurityID and SymbolSfx stay as
		// received; otherwise SecurityID is set equal to the order's symbol.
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
	private String removeHourMin(String sendingTime)
	{

		// Returns the text before the last hyphen; for example, "A-B-C" gives "A-B". A value with
		// no hyphen makes lastIndexOf return -1, so substring throws
		// StringIndexOutOfBoundsException, and null throws as well.
		return sendingTime.substring(0, sendingTime.lastIndexOf("-"));
	}
	// //////////////////////////////////////////////////////////////////////////
	private String parseYear(String symbol)
	{
		// Returns the first year, from the current year on, ending in the last symbol digit, e.g.
		// "ESZ7" gives "2027" in 2020, or "200" plus a last character that is no digit. A symbol of
		// two characters or fewer comes back unchanged; null throws.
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
		// Looks up the second-to-last character, upper-cased; for example, "ESZ7" gives key "Z"
		// and returns "12". A symbol of two characters or fewer leaves the key empty, and that
		// key, like any unknown letter, logs critically and returns an empty string.
		String returnString = "";
		String futuresMonthMapKey = "";
		
		if (symbol.length() > 2)
		{
			futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1);
			futuresMonthMapKey = futuresMonthMapKey.toUpperCase();
			Log.notice(this.className, "parseMonth()", "The future month map key is " + futuresMonthMapKey);
		}
		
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
		// Single upper-case letter keys, matching parseMonth's upper-cased lookup, map to the
		// two-digit months "01" to "12".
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
