/*
 * Fills the FIMAT-specific fields on new, replace and cancel orders, editing each message in place
 * and returning it. All three set TransactTime from SendingTime and add futures fields when the
 * symbol ends in a digit. New orders and replaces also clear settlement and rule fields, set
 * MinQuantity and Commission to -1.0 where they apply, and take ExpireTime from the basket's UDF1
 * when TimeInForce is "6". Futures symbols are read as a root, a one-letter month code and a
 * one-digit year.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.HashMap;

public class FIMATTranslator extends AbstractTranslator
{
	/**
	 * Maps the month letter in a futures symbol to a two-digit month, filled once by the
	 * constructor; subclasses share it through protected access.
	 */
	protected HashMap symbolMonthMap = new HashMap();
	
	public FIMATTranslator()
	{
		symbolMonthMap.put("F","01");
		symbolMonthMap.put("G","02");
		symbolMonthMap.put("H","03");
		symbolMonthMap.put("J","04");
		symbolMonthMap.put("K","05");
		symbolMonthMap.put("M","06");
		symbolMonthMap.put("N","07");
		symbolMonthMap.put("Q","08");
		symbolMonthMap.put("U","09");
		symbolMonthMap.put("V","10");
		symbolMonthMap.put("X","11");
		symbolMonthMap.put("Z","12");
	}
		
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace  ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		ord.SettlmntTyp = "";
		ord.Rule80A = "";
		// A MinQuantity of zero or less is replaced by -1.0; positive values are kept.
		if (Quant.lessEquals(ord.getMinQuantity(),0.0))
		{
			ord.setMinQuantity(-1.0);
		}
		ord.Commission = -1.0;
		
		// For a futures order the fields are derived from the full symbol: "ESZ8" gives SecurityID
		// "ES", IDSource "100" and a MaturityMonthYear ending in "12".
		if (isFuture(ord.getSymbol()))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			ord.IDSource = "100";
			ord.SecurityID = ord.getSymbol().substring(0,ord.getSymbol().length()-2);
		}

		// Only TimeInForce "6" pulls an ExpireTime; TimeInForce must be non-null here.
		if (ord.TimeInForce.equals("6"))
		{
			ord.ExpireTime = getUDF1FromTicketID(ord.getTicketID());
		}
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		// Only new orders clear ProcessCode; replaces leave it as it is.
		ord.ProcessCode = "";
		ord.SettlmntTyp = "";
		ord.Rule80A = "";
		if (Quant.lessEquals(ord.getMinQuantity(),0.0))
		{
			ord.setMinQuantity(-1.0);
		}
		ord.Commission = -1.0;
		
		if (isFuture(ord.getSymbol()))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			ord.IDSource = "100";
			ord.SecurityID = ord.getSymbol().substring(0,ord.getSymbol().length()-2);
		}
		
		if (ord.TimeInForce.equals("6"))
		{
			ord.ExpireTime = getUDF1FromTicketID(ord.getTicketID());
		}
		
		return ord;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		// Cancels get only TransactTime and the futures identifiers, with no quantity, commission
		// or expiry changes.
		ord.TransactTime = ord.SendingTime;
		
		if (isFuture(ord.getSymbol()))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = getMaturityMonthYear(ord.getSymbol());
			ord.IDSource = "100";
			ord.SecurityID = ord.getSymbol().substring(0,ord.getSymbol().length()-2);
		}
		
		return ord;
	}
			
	// a symbol ending in a digit is treated as a future
	private boolean isFuture(String symbol)
	{
		// An empty symbol would throw at charAt, so callers must pass a non-empty symbol.
		return "0123456789".indexOf(symbol.charAt(symbol.length()-1)) != -1;
	}
	
	// builds YYYYMM from the month code and single year digit at the end of the symbol
	private String getMaturityMonthYear(String symbol)
	{
		int length = symbol.length();
		// The second-to-last character is the month code: for "ESZ8", m is "Z" and digit is 8.
		String m = symbol.substring(length-2,length-1);
		int digit = symbol.charAt(length-1) - '0';
		// The decade of the current year plus the symbol's year digit, then the month. A digit
		// below the current year's last digit belongs to the next decade. "ESZ8" gives a year
		// ending in "8" + "12". An unmapped letter appends "null".
		return ""+yearEndingIn(digit) + (String)symbolMonthMap.get(m);
	}
	
	/**
	 * Returns "" when the ID is null or empty, the ticket is not stored, or the basket has no
	 * status for its symbol. Otherwise it returns the basket symbol status's "UDF1" value.
	 */
	private String getUDF1FromTicketID(String id)
	{
		String s = "";
		if (id != null && id.length()>0)
		{
			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;
			if (t != null) {
				// Assumes the ticket's parent is a Wave whose parent is a Basket; any other parent
				// chain throws ClassCastException.
				Basket b = (Basket)((Wave)t.getParent()).getParent();
				bss = (BasketSymbolStatus)b.getSymbol(t.getSymbol());
				if (bss != null) {
					s = (String) bss.getUDF("UDF1");
				}
			}
		}
		return(s);
	}
};
