/*
 * Shapes new orders, replaces and cancels for a futures route and returns them directly, with no
 * superclass step. Each message takes the security master's RIC as both Symbol and SecurityID,
 * SendingTime as TransactTime, and IDSource "5". Orders and replaces also get the security's
 * currency and Rule80A "A", and custom tags 8111 and 8110 move into display and minimum quantity.
 * A replace first inherits listed user fields and times from the original order in the ticket
 * store. When the security's sector is "FUTURES", SecurityType, MaturityMonthYear from the
 * symbol's last two characters, a fixed account and an empty OnBehalfOfSubID are added.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class JPMAM_GS_ALGO_FUT_Translator extends AbstractTranslator
{

	/**
	 * Twelve user fields that a replace inherits from the original order. Each tag is copied on
	 * its own, so their order here has no effect.
	 */
	private int[] udfTags = {8031,8038,8039,8042,8035,8040,8036,8037,8044,8041,8045,20000};
	private static final String className = "JPMAM_GS_ALGO_FUT_Translator";
	/**
	 * Custom tags that carry display (8111) and minimum (8110) quantity. Their values are moved
	 * into the standard quantity fields and the tags are then blanked.
	 */
	private static final int MAX_FLOOR_UDF = 8111;
	private static final int MIN_QTY_UDF = 8110;
	
	protected SecurityMaster sm = SecurityMaster.getInstance();
	private static final String RULE80_VAL = "A";

	/**
	 * Maps a month-code letter to a two-digit month; built once per translator by getMap and read
	 * only by parseMonth.
	 */
	private HashMap futuresMonthMap = getMap();
	
	/**
	 * A missing ticket is logged and nothing is copied. Each non-empty value on the original
	 * overwrites the replace's tag. The original EffectiveTime goes into user field 168 rather
	 * than EffectiveTime, and a non-empty original ExpireTime replaces the replace's own.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp=null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null)
		{
			Log.error(className,"getTagsFromOrigOrder()","orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		// copy the user defined fields from the original order
		ZOrder orig = t.getOrder();
		if(orig!=null)
		{
			for(int i=0;i<udfTags.length;i++)
			{
				tmp = orig.getUserDefinedField(udfTags[i]);
				if(tmp!=null && tmp.length() > 0)ord.setUserDefinedField(udfTags[i],tmp);
			}				
			//pick up EffectiveTime
			tmp=orig.EffectiveTime;
			if(tmp!=null && tmp.length() > 0)ord.setUserDefinedField(168,tmp);
			//pick up ExpireTime
			tmp=orig.ExpireTime;
			if(tmp!=null && tmp.length() > 0)ord.ExpireTime=tmp;
		}//endif
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception
	{
		// Captured before Symbol and suffix are rewritten, so the currency and sector lookups
		// below still use the symbol the message arrived with, not the RIC.
		String symwsfx = orderReplace.getSymbolWithSuffix();
		String tmp = getRic(orderReplace.getSymbolWithSuffix());
		// getRic returns "" rather than null when nothing is found, so an unknown security keeps
		// its symbol and no copy is made.
		if(tmp != null && tmp.length()>0)
		{
			orderReplace = (OrderReplace)orderReplace.copy();
			orderReplace.SecurityID = tmp;
			orderReplace.Symbol = tmp;
			orderReplace.SymbolSfx = "";
		}
		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace.IDSource = "5";
		//set currency
		tmp = getCurrency(symwsfx);
		if(tmp != null && tmp.length()>0)
		{
			orderReplace.Currency = tmp;
		}
		orderReplace.Rule80A = RULE80_VAL;
		
		// copy the user defined fields from the original order
		getTagsFromOrigOrder(orderReplace);
		// take display and minimum quantity from the replace, else from the original order
		Ticket t = ZConnection.getTicketStore().get(orderReplace.TicketID);
		// The ticket is read a second time here. If it is missing, the method returns at once, so
		// the quantity and futures steps below never run for that replace.
		if(t == null)
		{
			Log.error(className,"setOrderReplaceSpecificData()","orig ticket is null for TicketID " + orderReplace.TicketID);
			return orderReplace;
		}
		ZOrder orig = t.getOrder();
		if(orig!=null)
		{
			// The replace's own 8111 value wins, and the original's is used only when the replace
			// has none. Example: replace empty and original "500" gives display quantity 500 with
			// 8111 set to "". A non-numeric value makes Integer.parseInt throw out of the method.
			tmp = orderReplace.getUserDefinedField(MAX_FLOOR_UDF);
			if(tmp==null || tmp.length() == 0)tmp = orig.getUserDefinedField(MAX_FLOOR_UDF);
			if(tmp!=null && tmp.length() > 0)
			{
				orderReplace = (OrderReplace)orderReplace.copy();
				orderReplace.setDisplayQuantity(Integer.parseInt(tmp));
				orderReplace.setUserDefinedField(MAX_FLOOR_UDF,"");
			}
			tmp=orderReplace.getUserDefinedField(MIN_QTY_UDF);
			if(tmp==null || tmp.length() == 0)tmp=orig.getUserDefinedField(MIN_QTY_UDF);
			if(tmp!=null && tmp.length() > 0)
			{
				orderReplace = (OrderReplace)orderReplace.copy();
				orderReplace.setMinQuantity(Integer.parseInt(tmp));
				orderReplace.setUserDefinedField(MIN_QTY_UDF,"");
			}
		}//endif
		
		//shared logic
		Security sec = sm.getSecurity(symwsfx);
		if(null != sec)
		{
			String sector = sec.getSector();
			// Only a sector of exactly "FUTURES" adds futures fields; other securities leave with
			// only the fields set above.
			if("FUTURES".equals(sector))
			{
				orderReplace.SecurityType = "FUT";
				// Symbol "ESZ8" gives year "8", month code Z is "12", so "202812" during 2019-2028. An
				// unknown month code leaves the month empty.
				orderReplace.MaturityMonthYear = maturityYear(orderReplace.Symbol) + parseMonth(orderReplace.Symbol);
				orderReplace.HandlInst = "1";
				orderReplace = (OrderReplace)orderReplace.copy();
				orderReplace.setOnBehalfOfSubID("");
				// Every futures replace that reaches this point goes out under this one fixed
				// account, with OnBehalfOfSubID cleared just before.
				orderReplace.Account = "C0208324"; 
			}
			
		}

		
		return orderReplace;
	}


		
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
    {
		String symwsfx = order.getSymbolWithSuffix();
		String tmp = getRic(order.getSymbolWithSuffix());
		if(tmp != null && tmp.length()>0)
		{
			order = (ZOrder)order.copy();
			order.SecurityID = tmp;
			order.Symbol = tmp;
			order.SymbolSfx = "";
		}
		order.TransactTime = order.SendingTime;
		order.IDSource = "5";
		order.Rule80A = RULE80_VAL;
		//set currency
		tmp = getCurrency(symwsfx);
		if(tmp != null && tmp.length()>0)
		{
			order.Currency = tmp;
		}
		// A new order has no original to fall back on, so only its own 8111 and 8110 values become
		// display and minimum quantity.
		tmp = order.getUserDefinedField(MAX_FLOOR_UDF);
		if(tmp!=null && tmp.length() > 0)
		{
			order = (ZOrder)order.copy();
			order.setDisplayQuantity(Integer.parseInt(tmp));
			order.setUserDefinedField(MAX_FLOOR_UDF,"");
		}
		tmp=order.getUserDefinedField(MIN_QTY_UDF);
		if(tmp!=null && tmp.length() > 0)
		{
			order = (ZOrder)order.copy();
			order.setMinQuantity(Integer.parseInt(tmp));
			order.setUserDefinedField(MIN_QTY_UDF,"");
		}

		Security sec = sm.getSecurity(symwsfx);
		if(null != sec)
		{
			String sector = sec.getSector();
			if("FUTURES".equals(sector))
			{
				order.SecurityType = "FUT";
				// Read from Symbol after any RIC rewrite, so the year digit and month letter come
				// from the RIC when one was found.
				order.MaturityMonthYear = maturityYear(order.Symbol) + parseMonth(order.Symbol);
				order.HandlInst = "1";
				order = (ZOrder)order.copy();
				order.setOnBehalfOfSubID("");
				order.Account = "C0208324"; 
			}
			
		}
		return order;

	}
	/**
	 * This method is used to translate certain message fields to the cancel message
	 * @param orderCancel  The cancel message to be translated
	 * @return The cancel message with translated fields
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception
	{
		String symwsfx = orderCancel.getSymbolWithSuffix();
		String tmp = getRic(orderCancel.getSymbolWithSuffix());
		if(tmp != null && tmp.length()>0)
		{
			orderCancel = (OrderCancel)orderCancel.copy();
			orderCancel.SecurityID = tmp;
			orderCancel.Symbol = tmp;
			orderCancel.SymbolSfx = "";
		}
		orderCancel.TransactTime = orderCancel.SendingTime;
		orderCancel.IDSource = "5";
		// Cancels get no currency, Rule80A, HandlInst or quantity fields; CxlType is blanked.
		orderCancel.CxlType = "";

		Security sec = sm.getSecurity(symwsfx);
		if(null != sec)
		{
			String sector = sec.getSector();
			if("FUTURES".equals(sector))
			{
				orderCancel.SecurityType = "FUT";
				orderCancel.MaturityMonthYear = maturityYear(orderCancel.Symbol) + parseMonth(orderCancel.Symbol);
				orderCancel.setOnBehalfOfSubID("");
				orderCancel.Account = "C0208324"; 
			}
			
		}


		return orderCancel;
		
		
	}

	
	
	
	/**
	 * Returns "" both for an unknown security and for one with no RIC, logging only the first
	 * case. Callers therefore test length, not null.
	 */
	protected String getRic(String symwsfx)
	{
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);
		if(sec != null)
		{
			tmp1 = sec.getRIC();
		}
		else
		{
			Log.error(className,"getRic()","sec in null for " + symwsfx);
		}
		return (tmp1==null || tmp1.length()<=0) ? "" : tmp1;
		
	}

	protected String getCurrency(String symwsfx)
	{
		String tmp1 = "";
		Security sec = sm.getSecurity(symwsfx);
		if(sec != null)
		{
			tmp1 = sec.getCurrency();
		}
		else
		{
			Log.error(className,"getCurrency()","sec in null for " + symwsfx);
		}
		return (tmp1==null || tmp1.length()<=0) ? "" : tmp1;
		
	}
	
	/**
	 * The year digit is the symbol's last character. An empty symbol makes substring throw.
	 */
	private String parseYear(String symbol) {
		int length = symbol.length();
		return symbol.substring(length-1, length);
	}

	/**
	 * Four-digit year for the symbol's year digit: the first year from the current one on that
	 * ends in that digit. A last character that is no digit follows "200".
	 */
	private String maturityYear(String symbol)
	{
		if (!Character.isDigit(symbol.charAt(symbol.length() - 1))) return "200" + parseYear(symbol);
		return String.valueOf(yearEndingIn(Integer.parseInt(parseYear(symbol))));
	}

	private String parseMonth(String symbol)
	{
		String returnString = "";
		// The month letter is the second-to-last character, upper-cased, so "esz8" reads "Z". A
		// symbol shorter than two characters throws here. An unknown letter is logged and leaves
		// the month part empty.
		String futuresMonthMapKey = symbol.substring(symbol.length() - 2, symbol.length() - 1).toUpperCase();
		if (futuresMonthMap.containsKey(futuresMonthMapKey))
		{
			returnString = (String)futuresMonthMap.get(futuresMonthMapKey);
		}
		else
		{
			Log.error("", "parseMonth()", "Invalid Futures symbol");
		}
		return returnString;
	}

	/**
	 * The twelve letters F, G, H, J, K, M, N, Q, U, V, X, Z map in order to "01" through "12".
	 */
	private HashMap getMap() 
	{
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
