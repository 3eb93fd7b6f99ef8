/*
 * Rewrites outgoing option orders, replaces and cancels by splitting the security master's ticker
 * string into separate symbol, maturity, put/call and strike fields, and restores the order's
 * symbol on inbound executions. New orders and replaces run the base translator, take a copy, and
 * hand that copy to setOrderMessageData, while cancels repeat the same parsing inline on their own
 * copy. A space-separated ticker that holds an MM/dd/yy token is split by position; any other
 * spaced ticker is matched against OTHER_OPTIONS_PATTERN through getOptionExtract. Lookup and
 * parse failures are logged, and the fields involved keep their values.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BloombergOptionsTranslator extends AbstractTranslator {
	
	/**
	 * Every parse path starts from the ticker symbol this master holds for the message's symbol
	 * with suffix.
	 */
	private final SecurityMaster securityMaster = SecurityMaster.getInstance();
	private final String className = this.getClass().getSimpleName();

	/**
	 * Fixed version label reported for this translator.
	 */
	@Override
	public String getVersion() {
		return "4.0_11-02-2016";
	}
	
	/**
	 * Base-class data is applied first, then the ticker fields are rewritten on the object copy()
	 * returns, and that object is what goes back to the caller.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order = (ZOrder) super.setOrderSpecificData(order);
        order = (ZOrder) order.copy();
        setOrderMessageData(order);
        return order;
    }


	/**
	 * Same order of steps as for new orders: base data, then copy, then ticker parsing on the
	 * copy.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
    {
        ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);
        ordReplace = (OrderReplace) ordReplace.copy();
        setOrderMessageData(ordReplace);
        return ordReplace;
    }
	
	/**
	 * Repeats the parsing in setOrderMessageData inline for cancels, so a change to either path
	 * needs the same change in the other.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
        ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
        ordCancel = (OrderCancel) ordCancel.copy();

        String symbol = ordCancel.getSymbolWithSuffix();
        Security security = securityMaster.getSecurity(symbol);
        if (security == null) {
            Log.notice(className, "setOrderCancelSpecificData",
                    "Security Found to be null for symbol: " + symbol + ".Cannot parse data.");
            return ordCancel;
        }

        String tickerSymbol = security.getTickerSymbol();
        if (StringUtils.isNullOrWhitespace(tickerSymbol)) {
            Log.notice(className, "setOrderCancelSpecificData",
                    "Ticker Symbol Found to be null/empty for symbol: " + symbol + ".Cannot parse data.");
            return ordCancel;
        }

		// A ticker without a space is left alone and the cancel is returned as copied.
		if (tickerSymbol.indexOf(" ") != -1) {
			String[] tokens = tickerSymbol.split(" ");
			int indexOfDate = indexOfDate(tokens);
			// Token 0 becomes the symbol, so the date must come after it; a date at index 0, or no
			// date at all, falls through to the regex path.
			if (indexOfDate > 0) {
				String[] date = tokens[indexOfDate].split("/");
				ordCancel.Symbol = tokens[0];
				if (date.length == 3) {
					ordCancel.MaturityMonthYear = getMaturityMonthYear(date);
					ordCancel.MaturityDay = getMaturityDay(date);
				}
				if ((indexOfDate + 1) < tokens.length) {
					ordCancel.PutOrCall = getPutOrCall(tokens[indexOfDate + 1]);
					try {
						// substring(1) drops the leading C/P letter, so C100 gives 100.0; if the
						// rest is not numeric, the error is logged and the old strike is kept.
						ordCancel.StrikePrice = Double.parseDouble(tokens[indexOfDate + 1].substring(1));
					} catch (Exception e) {
						// message remains untouched
						Log.error(className,"setOrderCancelSpecificData", "Setting of Strike Price Failed to message symbol "
								+ ordCancel.getSymbolWithSuffix() + " with clientOrder ID " + ordCancel.getClOrdID()
								+ " and Ticket ID " + ordCancel.getTicketID() + " because of parsing error.");
					}
				}
			} else {
				OptionsExtract extract = getOptionExtract(tickerSymbol);
				if (extract != null) {
					Log.debug(className, "setOrderMessageData", tickerSymbol + " is found to have " + extract.toString());
					Log.debug(className, "setOrderMessageData", "Before Translation : Symbol = " + ordCancel.getSymbol() + " MaturityMonthYear= "
							+ ordCancel.MaturityMonthYear + " PutOrCall " + ordCancel.PutOrCall
							+ " StrikePrice = " + ordCancel.StrikePrice);
					ordCancel.Symbol = extract.getSymbol();
					ordCancel.MaturityMonthYear = extract.getMonthYear();
					ordCancel.PutOrCall = extract.getCallOrPut();
					ordCancel.StrikePrice = extract.getStrikePrice();
					Log.debug(className, "setOrderMessageData", "After translation : Symbol = " + ordCancel.getSymbol() + " MaturityMonthYear= "
							+ ordCancel.MaturityMonthYear + " PutOrCall " + ordCancel.PutOrCall
							+ " StrikePrice = " + ordCancel.StrikePrice);
				}
			}
		}
		return ordCancel;
	}
	/**
	 * Inbound fills only have their symbol with suffix replaced by the one on the originating
	 * order from the ticket store; when no ticket is found the execution keeps its own symbol.
	 */
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
    {
        execution = (Execution)super.setExecutionSpecificData(execution);

        ZOrder originalOrder = getZOrderFromExecution(execution);
        
        if(originalOrder != null) {
        	execution.setSymbolWithSuffix(originalOrder.getSymbolWithSuffix());
        }

        return execution;
    }

	

    /**
     * Side effect first: the execution's ticket ID is overwritten with the outbound order ticket
     * ID mapped from its incoming key, and that ID is then used for the store lookup; returns null
     * when the store has no ticket.
     */
    private ZOrder getZOrderFromExecution(Execution exec)
    {
        exec.setTicketID(TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey()));
        Ticket ticket = ZConnection.getTicketStore().get(exec.getTicketID());

        if(ticket == null){
            Log.error(runtimeClassName, "getZOrderFromExecution", "original ticket is null TicketID "+ exec.getTicketID());
            return null;
        }

        ZOrder order = ticket.getOrder();
        return order;
    }

	/**
	 * Worked example for AAPL US 01/20/17 C100 Equity: the tokens are AAPL, US, 01/20/17, C100 and
	 * Equity, and the date sits at index 2, so Symbol becomes AAPL, MaturityMonthYear 201701,
	 * MaturityDay 20, PutOrCall 1 and StrikePrice 100.0.
	 */
	private void setOrderMessageData(OrderMessage message) {
		String symbol = message.getSymbolWithSuffix();
		Security security = securityMaster.getSecurity(symbol);
		if(security == null){
			Log.notice(className, "setOrderMessageData", "Security Found to be null for symbol: " + symbol + ".Cannot parse data.");
			return;
		}

		String tickerSymbol = security.getTickerSymbol();
		if (StringUtils.isNullOrWhitespace(tickerSymbol)) {
			Log.notice(className, "setOrderMessageData",
					"Ticker Symbol Found to be null/empty for symbol: " + symbol + ".Cannot parse data.");
			return;
		}

		if (tickerSymbol.indexOf(" ") == -1) {
			// symbol already present.. no need to translate
			return;
		} else {
			String[] tokens = tickerSymbol.split(" ");
			int indexOfDate = indexOfDate(tokens);
			if (indexOfDate > 0) {
				String[] date = tokens[indexOfDate].split("/");
				message.Symbol = tokens[0];
				// When the date token does not split into exactly three parts, only symbol,
				// put/call and strike change.
				if (date.length == 3) {
					message.MaturityMonthYear = getMaturityMonthYear(date);
					message.MaturityDay = getMaturityDay(date);
				}
				// Put/call and strike come from the token right after the date; if the date is the
				// last token they stay unchanged.
				if ((indexOfDate + 1) < tokens.length) {
					message.PutOrCall = getPutOrCall(tokens[indexOfDate + 1]);
					try {
						message.StrikePrice = Double.parseDouble(tokens[indexOfDate + 1].substring(1));
					} catch (Exception e) {
						// message remains untouched
						Log.error(className, "setOrderMessageData",
								"Setting of Strike Price Failed to message symbol " + message.getSymbolWithSuffix()
										+ " with clientOrder ID " + message.getClOrdID() + " and Ticket ID "
								+ message.getTicketID() + " because of parsing error.");
					}
				}
			} else {
				OptionsExtract extract = getOptionExtract(tickerSymbol);
				if (extract != null) {
					Log.debug(className, "setOrderMessageData", tickerSymbol + " is found to have " + extract.toString());
					Log.debug(className, "setOrderMessageData", "Before Translation : Symbol = " + message.getSymbol() + " MaturityMonthYear= "
							+ message.MaturityMonthYear + " PutOrCall " + message.PutOrCall
							+ " StrikePrice = " + message.StrikePrice);
					message.Symbol = extract.getSymbol();
					message.MaturityMonthYear = extract.getMonthYear();
					message.PutOrCall = extract.getCallOrPut();
					message.StrikePrice = extract.getStrikePrice();
					Log.debug(className, "setOrderMessageData", "After translation : Symbol = " + message.getSymbol() + " MaturityMonthYear= "
							+ message.MaturityMonthYear + " PutOrCall " + message.PutOrCall
							+ " StrikePrice = " + message.StrikePrice);
				}
			}
		}
	}

	/**
	 * Returns the position of the first token isDate accepts, or -1 when none does; callers treat
	 * both -1 and 0 as no usable date.
	 */
	private int indexOfDate(String[] tokens) {
		int i = 0;
		for (String token : tokens) {
			if (isDate(token)){
				return i;
			}
			i++;
		}
		return -1;
	}

	/**
	 * SimpleDateFormat is lenient by default and parse(String) reads from the start without
	 * needing the whole text consumed, so a token only has to begin with something that parses as
	 * MM/dd/yy; a ParseException means not a date.
	 */
	private boolean isDate(String string) {
		DateFormat df = new SimpleDateFormat("MM/dd/yy");
		try {
			if (df.parse(string) == null) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		return true;
	}

	/**
	 * Builds yyyyMM from the month/day/yy parts with the century fixed at 20 and a one-digit month
	 * padded, so both 01/20/17 and 1/20/17 give 201701.
	 */
	private String getMaturityMonthYear(String[] date) {
		if (date[0].length() == 2) {
			return "20" + date[2] + (date[0]);
		} else {
			return "20" + date[2] + ("0" + date[0]);
		}
	}

	/**
	 * Pads a one-digit day to two digits: 5 gives 05, and 20 stays 20.
	 */
	private String getMaturityDay(String[] date) {
		if (date[1].length() == 2) {
			return date[1];
		} else {
			return "0" + date[1];
		}
	}

	/**
	 * Gives 1 when the text starts with C in either case and 0 for anything else, including P;
	 * charAt(0) needs at least one character.
	 */
	private int getPutOrCall(String text) {
		if (text.toUpperCase().charAt(0) == 'C') {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Carries the four values getOptionExtract pulls out of a ticker; both setOrderMessageData and
	 * the cancel path copy them onto the message.
	 */
	private class OptionsExtract {
		private String symbol;
		private String monthYear;
		private int callOrPut;
		private double strikePrice;

		public OptionsExtract(String symbol, String monthYear, int callOrPut, double strikePrice) {
			super();
			this.symbol = symbol;
			this.monthYear = monthYear;
			this.callOrPut = callOrPut;
			this.strikePrice = strikePrice;
		}
		public String getSymbol() {
			return symbol;
		}
		public void setSymbol(String symbol) {
			this.symbol = symbol;
		}
		public int getCallOrPut() {
			return callOrPut;
		}
		public void setCallOrPut(int callOrPut) {
			this.callOrPut = callOrPut;
		}
		public double getStrikePrice() {
			return strikePrice;
		}
		public void setStrikePrice(double strikePrice) {
			this.strikePrice = strikePrice;
		}
		public String getMonthYear() {
			return monthYear;
		}
		public void setMonthYear(String monthYear) {
			this.monthYear = monthYear;
		}

		@Override
		public String toString() {
			return "OptionsExtract [symbol=" + symbol + ", monthYear=" + monthYear + ", callOrPut=" + callOrPut + ", strikePrice="
					+ strikePrice + "]";
		}
	}
	
	/**
	 * Groups: 1 is the symbol, which is greedy and so takes everything before the last
	 * month-letter, digit and C-or-P run that is followed by whitespace and a number; 2 is the
	 * month code letter, 3 one year digit, 4 C or P, 5 the whitespace and 6 the strike. Matching
	 * is case-sensitive, so a lowercase c or p does not match.
	 */
	public static final String OTHER_OPTIONS_REGEX = "(.*)(F|G|H|J|K|M|N|Q|U|V|X|Z)(\\d)(C|P)(\\s)([.\\d-]+[\\d.]*|\\d)";
    public static final Pattern OTHER_OPTIONS_PATTERN = Pattern.compile(OTHER_OPTIONS_REGEX);
	
	/**
	 * Worked example: ESZ6C 2125 Index gives symbol ES, month code Z, year digit 6, C (so
	 * callOrPut 1) and strike 2125.0, and find() leaves trailing text such as Index unmatched.
	 * Returns null when nothing matches, when the symbol group is empty (as for Z6C 2125 Index),
	 * when the maturity helper reports an invalid year code, or when any step throws.
	 */
	private OptionsExtract getOptionExtract(String ticker){
		Matcher matcher = OTHER_OPTIONS_PATTERN.matcher(ticker);
		if(matcher.find() && matcher.groupCount() == 6){
			// assuming it is a valid regex
			// group(1) symbol
			// group(2) maturity month
			// group(3) last digit of maturity year
			// group(4) C or P
			// group (6) strike price
			try {
				String symbol = matcher.group(1);
				if(StringUtils.isNullOrEmpty(symbol)){
					return null;
				}
				
				// MaturityMonthYearUtil turns the year digit and month letter into the maturity
				// string; its error result is recognised by the Invalid yearCode prefix.
				String monthYear = MaturityMonthYearUtil.parseMaturityMonthYear(Integer.parseInt(matcher.group(3)),matcher.group(2));
				if(monthYear != null && monthYear.startsWith("Invalid yearCode")){
					return null;
				}
				
				if(StringUtils.isNullOrEmpty(matcher.group(4))){
					return null;
				}
				
				int callOrPut = getPutOrCall(matcher.group(4));
				double strikePrice = 0;
				if(StringUtils.isNullOrEmpty(matcher.group(6))){
					// sometimes strike price might not be present in the instrument details so no error here
				} else {
					strikePrice = Double.parseDouble(matcher.group(6));
				}
				
				return new OptionsExtract(symbol, monthYear, callOrPut, strikePrice);
			} catch(Exception e){
				Log.error(className, "getOptionExtract", "Unable to extract options information from details (like symbol/monthYear/putOrCall/Strike price)"
						 + " ticker = " + ticker + " : " + e.getMessage());
				Log.debug(className, "getOptionExtract", e);
			}
		} 
		
		return null;
	}
	

	/**
	 * Prints getOptionExtract results to standard error for sample tickers covering malformed,
	 * lowercase, strike-less and dated forms.
	 */
	public static void main(String[] args) {
		BloombergOptionsTranslator ins = new BloombergOptionsTranslator();
		String[] values = { "ESZ6C 2125 Index", "ESZ6C 99.5 Comdty ", "ADX6C 7350 Curncy",  "C X6C 355 Comdty   ", "ES Z6C 2125 Index", "Z6C 2125 Index",  "6C 2125 Index", "ESZC 2125 Index ", "ESZ6 2125 Index",  "ES 2125 Index", "ESZ6C 21.25 Index", "ESZ6C 21..25 Index",  "ESZ6C 0.25 Index", "ESZ6C 0.0025 Index", "ESZ6C Index", "0.0025 Index",  "ESZ6C 0.0025", "ESZ6C 0.0025 In", "ESZ6C 10.0025 Index", "ESZ6C 10.0025",  "ESZ6C test 10.0025", "ESZ6C test2222 10.0025", "ESO6C 10.0025 Index",  "ESZ16C 10.0025 Index", "ESZ6c 10.0025 Index", "ESZ6p 10.0025 Index", "ESZ6F 10.0025 Index", "MSFT", "MSFT UW", "MSFT US", "AAPL US 01/20/17 C100 Equity", "SPX US 11/18/16 C2120 Index " };
		for (String val : values) {
			System.err.println(val + " --> " + ins.getOptionExtract(val));
		}
	}
	
}
