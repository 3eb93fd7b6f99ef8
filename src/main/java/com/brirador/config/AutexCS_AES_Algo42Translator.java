/*
 * Prepares new orders, replaces and cancels for an algorithmic FIX 4.2 route. Each method copies
 * SendingTime into TransactTime, tags futures (UDF -167 equal to "2") with a YYYYMM maturity in
 * UDF 200, and only then copies the message. On that copy it swaps in a CUSIP or RIC from the
 * SecurityMaster and routes with DeliverToSubID taken from TargetSubID. The constructor builds the
 * month map that buildDateString reads; buildDateString joins the current century, getDecade's
 * decade digit, the symbol's year digit and the mapped month.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AutexCS_AES_Algo42Translator extends AbstractTranslator {

  private HashMap futuresMonthMap;

  /**
   * Standard futures month codes, F for January through Z for December; any other letter makes
   * buildDateString reject the symbol.
   */
  private HashMap getMap() {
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

  private String buildDateString(String symbol) {
	//extracts the futures month code and single-digit year from the symbol and forms YYYYMM
	String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
	// Needs a month letter in the next-to-last position and a digit in the last one. For "ESZ5"
	// that gives Z and 5, and the result is century + decade + "5" + "12". A symbol shorter than
	// two characters throws from substring before this check is reached.
	if (futuresMonthMap.containsKey(futuresMonthMapKey) && "0123456789".indexOf(symbol.charAt(symbol.length() - 1)) != -1) {
	   String singleDigitYear = symbol.substring(symbol.length() - 1).toUpperCase();
	   String twoDigitMonth = (String) futuresMonthMap.get(futuresMonthMapKey);
	   String returnString = extractCentury() + getDecade(singleDigitYear, twoDigitMonth) + singleDigitYear + twoDigitMonth;
	   return returnString;
	} else {
	   // Each caller checks for this empty string and then leaves UDF 200, SecurityType and
	   // Currency unchanged.
	   Log.error("FuturesMonthMapTranslator", "buildDateString()", "Invalid futures symbol " + symbol);
	   return "";
	}
  }

  private String extractCentury() {
	//it pulls 4 digit year, and slices it to 2 digits starting at 0 index
	SimpleDateFormat centurySlice = new SimpleDateFormat("yyyy");
	// Reads the local clock in the default time zone on every call.
	return centurySlice.format(new Date()).substring(0, 2);
  }

  protected String getDecade(String symbolYear, String symbolMonth) {

	//Convert year and month to decade; an expiry already past in this decade rolls to the next one
	int correctDecade;

	SimpleDateFormat centuryFormat = new SimpleDateFormat("yyyy");
	SimpleDateFormat monthFormat = new SimpleDateFormat("MM");

	Date date = new Date();

	// For a four-digit current year abcd, currentYear is the digit d and correctDecade starts as
	// the digit c.
	String currentYear = centuryFormat.format(date).substring(3);
	correctDecade = Integer.parseInt(centuryFormat.format(date).substring(2, 3));

	String currentMonth = monthFormat.format(date);

	// A symbol year digit below d has already passed, so the decade becomes c+1. With an equal
	// digit, only a month number below the current month rolls; the current month itself stays in
	// decade c. Example: year digit 3 checked when d is 5 rolls forward.
	if (Integer.parseInt(currentYear) > Integer.parseInt(symbolYear)) {
	   correctDecade++;
	} else if (Integer.parseInt(currentYear) == Integer.parseInt(symbolYear)) {
	   if (Integer.parseInt(currentMonth) > Integer.parseInt(symbolMonth)) {
		  correctDecade++;
	   }
	}
	return String.valueOf(correctDecade);
  }

  public AutexCS_AES_Algo42Translator() {
	super();
	// Must be set before any set...SpecificData call, since buildDateString reads the map.
	futuresMonthMap = getMap();

	Log.notice(runtimeClassName, "version", getVersion());
  }
  public String getVersion() {
	 return "v1.0_04-27-2009";
  }

  /**
   * Field initialisers run before the constructor body, so setSecurityID always has this instance
   * available.
   */
  protected SecurityMaster sm = SecurityMaster.getInstance();

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
	 // These assignments and the futures tagging below change the caller's message, because the
	 // copy is made only afterwards.
	 order.TransactTime = order.SendingTime;
	 order.HandlInst = "1";
	 // UDF -167 of "2" marks a futures order: add the maturity in tag 200
	 if (order.getUserDefinedField(-167).length()>0)
	 {
		if (order.getUserDefinedField(-167).equalsIgnoreCase("2")) {
		   String tmpString = buildDateString(order.getSymbol());
		   if (tmpString.length() > 0) {
			  order.setUserDefinedField(200, tmpString);
			  order.SecurityType = "FUT";
			  order.Currency = "";
		   }
		}
	 }
	 // From here on only the copy changes, so the identifier swap and the cleared fields do not
	 // reach the caller's message.
	 order = (ZOrder)order.copy();
	 setSecurityID(order);
	 // PegDifference survives only for OrdType "P"; every other order type leaves with NaN.
	 if (!order.OrdType.equals("P")) {
		order.PegDifference = Double.NaN;
	 }
	 order.setMinQuantity(-1);
	 order.SettlmntTyp = "";
	 order.Rule80A = "";
     // Routing follows whatever TargetSubID the message carries at this point.
     order.setDeliverToSubID(order.TargetSubID);
	 return order;
  }

  public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {

	 ordReplace.TransactTime = ordReplace.SendingTime;
	 ordReplace.HandlInst = "1";
  if (ordReplace.getUserDefinedField(-167).length()>0)
  {
	  if (ordReplace.getUserDefinedField(-167).equalsIgnoreCase("2")) {
			String tmpString = buildDateString(ordReplace.getSymbol());
			if (tmpString.length() > 0) {
			ordReplace.setUserDefinedField(200, tmpString);
			ordReplace.SecurityType = "FUT";
			ordReplace.Currency = "";
			}
		}
   }
	 // Unlike the new-order path, the replace path leaves PegDifference as the replace carried it.
	 ordReplace = (OrderReplace)ordReplace.copy();

	 setSecurityID(ordReplace);

	  ordReplace.setMinQuantity(-1);
	  ordReplace.SettlmntTyp = "";
	  ordReplace.Rule80A = "";
      ordReplace.setDeliverToSubID(ordReplace.TargetSubID);
	  return ordReplace;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
	 ordCancel.TransactTime = ordCancel.SendingTime;
	 ordCancel.CxlType = "";
	 // Cancels get the futures tag and SecurityType but keep their Currency, and they skip the
	 // MinQuantity, SettlmntTyp and Rule80A resets.
	 if (ordCancel.getUserDefinedField(-167).length()>0)
	 {
		if (ordCancel.getUserDefinedField(-167).equalsIgnoreCase("2")) {
   			String tmpString = buildDateString(ordCancel.getSymbol());
		if (tmpString.length() > 0) {
		ordCancel.setUserDefinedField(200, buildDateString(ordCancel.getSymbol()));
		ordCancel.SecurityType = "FUT";
		}
	}
	 }
	 ordCancel = (OrderCancel)ordCancel.copy();

	 setSecurityID(ordCancel);
      ordCancel.setDeliverToSubID(ordCancel.TargetSubID);
	 return ordCancel;
  }

  /**
   * CUSIP (IDSource "1") wins over RIC (IDSource "5"). With neither, or with no security for the
   * symbol, SecurityID, IDSource and SymbolSfx pass through unchanged.
   */
  private TicketMessage setSecurityID(SymbolMessage ord) {
	 // The lookup uses the symbol with its suffix, so the suffix is read before it is blanked
	 // below.
	 Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
	 if (sec == null) {
		return ord;
	 }
	 String cusipValue = sec.getCusip();
	 String ricValue = sec.getRIC();

	 if (cusipValue != null && !cusipValue.equals("")) {
	ord.SecurityID = sec.getCusip();
	ord.IDSource = "1";
	ord.SymbolSfx = "";
	 }
	 else if (ricValue != null && !ricValue.equals("")) {
	ord.SecurityID = sec.getRIC();
	ord.IDSource = "5";
	ord.SymbolSfx = "";
	 }
	 return ord;
  }


}//AutexCS_AES_Algo42Translator
