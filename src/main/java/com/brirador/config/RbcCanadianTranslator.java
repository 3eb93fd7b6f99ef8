/*
 * Rewrites orders, replaces and cancels for one destination by changing fields on a copy of each
 * message and returning that copy. Orders and replaces fill an empty ExDestination from the symbol
 * suffix, set Currency or TransactTime from that destination, take ClientID from the basket's
 * customer name, split the security master's CUSIP into Symbol and SymbolSfx, and add basket and
 * wave user-defined fields. Cancels get the same steps except the destination, currency and
 * TransactTime ones.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class RbcCanadianTranslator extends AbstractTranslator {
	/**
	 * Set once by init; if SecurityMaster.getInstance throws, the error is only logged and this
	 * field stays null.
	 */
	private SecurityMaster sM;


	public RbcCanadianTranslator() {
		super();
		init();
	}

	private void init() {
		try {
			sM = SecurityMaster.getInstance();
			Log.info("RbcCanadianTranslator", "init", "Successfully connected to Security Master.");
		} catch (Exception e) {
			Log.error("RbcCanadianTranslator", "init", e);
		}
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		return setFields(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		return setFields(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		return setFields(ord);
	}
	
	/**
	 * Returns the text after the last dot, or the whole string when there is no dot: 'B1.3' gives
	 * '3', '7' gives '7'.
	 */
	private String getWaveNo(String waveID) {
		return waveID.substring(waveID.lastIndexOf(".") + 1);
	}

	private String getStringBeforeDelimeter(String passedString,
			String delimeter) {

		String tmp = passedString == null ? "" : passedString.trim();

		// An empty delimiter returns the trimmed string without logging; a delimiter that is
		// missing or in first position logs and also returns the whole trimmed string. 'ABC.X'
		// with '.' gives 'ABC'.
		if (delimeter.length() != 0) {

			int index = tmp.indexOf(delimeter);

			if (index > 0 && tmp.length() > 0) {
				tmp = tmp.substring(0, index);
			} else {
				Log.error("RbcCanadianTranslator",
						"getStringBeforeDelimeter", "prefix empty");
			}
		}

		return tmp;

	}

	private String getDelimeter(String inString) {

		// A dot wins over a space, and a string with neither yields an empty delimiter: 'AB C.D'
		// gives '.'.
		String returnString = inString.indexOf(".") != -1 ? "." : "";

		if (returnString.length() == 0) {
			returnString = inString.indexOf(" ") != -1 ? " " : "";
		}

		return returnString;
	}

	private String getStringAfterDot(String passedString) {
		
		String tmp = passedString == null ? "" : passedString.trim();
		int index = tmp.indexOf(".");

		// Splits at the first dot; no dot, or nothing after it, logs and returns empty: 'XYZ.TO'
		// gives 'TO'.
		if (index >= 0) {
			if (tmp.substring(index + 1).length() > 0) {
				return tmp.substring(index + 1);
			}
		}
		Log.error("RbcCanadianTranslator", "getStringAfterDot", "suffix empty");
		return "";
	}

	private String getStringAfterDelimeter(String passedString,
			String delimeter) {

		String tmp = passedString == null ? "" : passedString.trim();

		// An empty delimiter gives an empty result here; a delimiter not found or at index 0
		// returns the whole trimmed string. '123 45' with ' ' gives '45'.
		if (delimeter.length() != 0) {

			int index = tmp.indexOf(delimeter);

			if (index > 0) {
				if (tmp.length() > 0) {
					tmp = tmp.substring(index + 1);
				} 
			}
		}else
			tmp="";

		return tmp;

	}

	private String getLowerCaseString(String instring) {
		

		char[] charArray = instring.toCharArray();
		StringBuffer sB = new StringBuffer();
		for (int i = 0; i < charArray.length; i++) {
			// Keeps only the characters a to z (codes 97 to 122): 'ab1C-d' gives 'abd'.
			if( charArray[i] > 96 && charArray[i] < 123)
				sB.append(charArray[i]);

		}

		return sB.toString();

	}
	
	private ZOrder setFields(ZOrder ord) {
		ZOrder clone = (ZOrder) ord.copy();

		// An order with no ExDestination takes its symbol suffix, so 'XYZ.V' sets it to 'V'; with
		// no suffix it stays empty.
		if (clone.ExDestination == null || clone.ExDestination.length() == 0) {
			String symbolSfx = getStringAfterDot(clone.getSymbolWithSuffix());
			if (symbolSfx.length() > 0) {
				clone.ExDestination = symbolSfx;
			}
		}

		// V or TO, ignoring case, sets Currency to CAD; any other destination, including an empty
		// one, copies SendingTime into TransactTime.
		if (("V".equalsIgnoreCase(clone.ExDestination) || "TO".equalsIgnoreCase(clone.ExDestination))) {

			clone.Currency = "CAD";

		} else {

			clone.TransactTime = clone.SendingTime;

		}

		// The basket must be in the basket store, since its customer name is read directly.
		clone.ClientID = ZConnection.getBasketStore().get(clone.getBasketID()).customerName.toUpperCase();

		String symbol = clone.getSymbolWithSuffix();
		clone.SecurityID = symbol;

		// A known security's CUSIP is split at a dot, or else a space: '123.45' gives Symbol '123'
		// and SymbolSfx '45'; a CUSIP with neither gives the whole CUSIP and an empty suffix.
		Security security = sM.getSecurity(clone.getSymbolWithSuffix());
		if (security != null) {

			clone.Symbol = getStringBeforeDelimeter(security.getCusip(),
					getDelimeter(security.getCusip()));
			clone.SymbolSfx = getStringAfterDelimeter(security.getCusip(),
					getDelimeter(security.getCusip()));
		}

		// Slashes are removed from the basket ID, so 'A/B' becomes 'AB'.
		clone.setUserDefinedField(66, ord.getBasketID().replaceAll("[/]", ""));
		clone.setUserDefinedField(105, getWaveNo(ord.getWaveID()));
		
		clone.IDSource = "5";
		clone.SenderSubID = clone.SenderSubID.toUpperCase();

		return clone;

	}


	private String insertDotAndToUpper(String inString) {
		
		String outString = inString;
		// Only three-character input gets a dot before its last character: 'abc' gives 'AB.C';
		// other lengths are just upper-cased.
		if (inString.length() == 3) {
			outString = inString.substring(0, 2) + "." + inString.charAt(2);
		}

		return outString.toUpperCase();
		
	}
	

	private OrderReplace setFields(OrderReplace ord) {
		OrderReplace clone = (OrderReplace) ord.copy();

		if (clone.ExDestination == null || clone.ExDestination.length() == 0) {
			String symbolSfx = getStringAfterDot(clone.getSymbolWithSuffix());
			if (symbolSfx.length() > 0) {
				clone.ExDestination = symbolSfx;
			}
		}

		if (("V".equalsIgnoreCase(clone.ExDestination) || "TO".equalsIgnoreCase(clone.ExDestination))) {

			clone.Currency = "CAD";

		} else {

			clone.TransactTime = clone.SendingTime;

		}

		clone.ClientID = ZConnection.getBasketStore().get(clone.getBasketID()).customerName.toUpperCase();

		String symbol = clone.getSymbolWithSuffix();
		clone.SecurityID = symbol;

		Security security = sM.getSecurity(clone.getSymbolWithSuffix());
		if (security != null) {

			clone.Symbol = getStringBeforeDelimeter(security.getCusip(),
					getDelimeter(security.getCusip()));
			clone.SymbolSfx = getStringAfterDelimeter(security.getCusip(),
					getDelimeter(security.getCusip()));
		}

		clone.setUserDefinedField(66, ord.getBasketID().replaceAll("[/]", ""));
		clone.setUserDefinedField(105, getWaveNo(ord.getWaveID()));
		
		clone.IDSource = "5";
		clone.SenderSubID = clone.SenderSubID.toUpperCase();

		return clone;

	}

	private OrderCancel setFields(OrderCancel ord) {
		OrderCancel clone = (OrderCancel) ord.copy();
		
		// Cancels skip the destination step, so ExDestination, Currency and TransactTime stay as
		// copied.
		clone.ClientID = ZConnection.getBasketStore().get(clone.getBasketID()).customerName.toUpperCase();

		String symbol = clone.getSymbolWithSuffix();
		clone.SecurityID = symbol;

		Security security = sM.getSecurity(clone.getSymbolWithSuffix());
		if (security != null) {

			clone.Symbol = getStringBeforeDelimeter(security.getCusip(),
					getDelimeter(security.getCusip()));
			clone.SymbolSfx = getStringAfterDelimeter(security.getCusip(),
					getDelimeter(security.getCusip()));
		}

		
		clone.setUserDefinedField(66, ord.getBasketID().replaceAll("[/]", ""));
		clone.setUserDefinedField(105, getWaveNo(ord.getWaveID()));
		
		clone.IDSource = "5";
		clone.SenderSubID = clone.SenderSubID.toUpperCase();

		return clone;

	}

}
