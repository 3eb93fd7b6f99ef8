package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * This class is used to translate fix messages that go to MarcoPolo. It
 * includes modifying fix tags and finding security master information based on
 * symbol.
 */
public class MarcoPoloTranslator extends AbstractTranslator {

	/**
	 * Constructor writes the class version to the log.
	 */
	public MarcoPoloTranslator() {
		Log.notice(this.runtimeClassName, "version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.1_11-06-2008";
	}

	protected SecurityMaster sm = SecurityMaster.getInstance();

	/**
	 * Gets called before order is persisted to messages table.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// getExchange from security master, set ExDestination tag 100 to the
		// exchange
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		// A null or empty exchange leaves ExDestination as it came in. This is set before any copy
		// is made, so it also lands on the incoming order.
		String exDestination = sec.getExchange();
		if (exDestination != null && exDestination.length() > 0)
			ord.ExDestination = exDestination;

		// split symbol and suffix on /
		if (containsSlash(ord.Symbol)) {
			// work on a copy so the original order is left unchanged
			ord = (ZOrder) ord.copy();
			// The split works on the copy's symbol with suffix. For example, "ABC/XY" gives Symbol
			// "ABC" and SymbolSfx "X", because only the first character after the slash is kept.
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		} else {
			// Symbols without a slash, or with only a leading slash, get a CUSIP or RIC security
			// ID, and their suffix is cleared.
			setSecurityID(ord);
			ord.SymbolSfx = "";
		}
		// Only OrdType P keeps its peg difference; every other type sends NaN.
		if (!ord.OrdType.equals("P"))
			ord.PegDifference = Double.NaN;

		// A minimum quantity of zero or less is always sent as -1.0.
		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);

		ord.HandlInst = "1";

		ord.TransactTime = ord.SendingTime;

		return ord;

	}

	// Order Replace request flow
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		// getExchange from security master, set ExDestination tag 100 to the
		// exchange
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String exDestination = sec.getExchange();
		if (exDestination != null && exDestination.length() > 0)
			ord.ExDestination = exDestination;

		// split symbol and suffix on /
		if (containsSlash(ord.Symbol)) {
			// work on a copy so the original order is left unchanged
			ord = (OrderReplace) ord.copy();
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		} else {
			// Same steps as a new order, except that PegDifference is left as received.
			setSecurityID(ord);
			ord.SymbolSfx = "";
		}

		if (Quant.lessEquals(ord.getMinQuantity(), 0.0))
			ord.setMinQuantity(-1.0);

		ord.HandlInst = "1";

		ord.TransactTime = ord.SendingTime;

		return ord;
	}

	// cancel Request flow
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// Cancels skip the exchange lookup, and keep their SymbolSfx when there is no slash.
		if (containsSlash(ord.Symbol)) {
			// work on a copy so the original order is left unchanged
			ord = (OrderCancel) ord.copy();
			String symbolWithSfx = ord.getSymbolWithSuffix();
			ord.Symbol = getCharactersBeforeSlash(symbolWithSfx);
			ord.SymbolSfx = getCharacterAfterSlash(symbolWithSfx);
		} else {
			setSecurityID(ord);
		}

		ord.TransactTime = ord.SendingTime;
		// CxlType is always sent empty.
		ord.setCxlType("");

		return ord;
	}

	/**
	 * There is a Cusip for all US stocks, there is a RIC code for all
	 * international stocks, if cusip fails fallback to RIC
	 * 
	 * @param ord
	 */
	private TicketMessage setSecurityID(SymbolMessage ord) {
		// A CUSIP wins over a RIC. If both are null or empty, SecurityID and IDSource keep their
		// incoming values.
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
		String cusipValue = sec.getCusip();
		String ricValue = sec.getRIC();
		if (cusipValue != null && !cusipValue.equals("")) {
			ord.SecurityID = sec.getCusip();
			// tag48 SecurityID, tag22 IDSource
			ord.IDSource = "1";
		} else if (ricValue != null && !ricValue.equals("")) {
			ord.SecurityID = sec.getRIC();
			// tag48 SecurityID, tag22 IDSource
			ord.IDSource = "5";
		}
		return ord;
	}

	/**
	 * Returns true if the symbol contains a slash after its first character.
	 * 
	 * @param symbol
	 * @return
	 */
	private boolean containsSlash(String symbol) {
		// a leading slash does not count
		if (symbol.indexOf("/") > 0)
			return true;
		else
			return false;
	}

	/**
	 * get text after slash, e.g. return A between / and end of sting, if there
	 * is more than one slash then return character immediately after first
	 * slash. If nothing found return a zero length string.
	 */
	private String getCharacterAfterSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		// if index exists & theres char after slash then set return value
		if (index != -1 && symbol.length() > index + 1)
			returnValue = symbol.substring(index + 1, index + 2);
		return returnValue;

	}

	/**
	 * Returns the text before the first slash, or "" when there is no slash. For example, "ABC/XY"
	 * gives "ABC" and "/X" gives "".
	 */
	private String getCharactersBeforeSlash(String symbol) {
		int index = symbol.indexOf("/");
		String returnValue = "";
		// if a slash exists return the text before it
		if (index != -1)
			returnValue = symbol.substring(0, index);
		return returnValue;

	}
}
