package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;

import java.util.HashMap;

/**
 * Sends the symbol with its suffix in tags 55 and 48, routes by suffix, and puts the incoming
 * account into field 5700.
 */
public class CQS_Lehman_EQUSEUTranslator extends CQS_LehmanTranslator
{
	protected BasketCollection bstore = ZConnection.getBasketStore();
	private final String className = getClass().getName();	
	private HashMap futuresMonthMap ;	

	public CQS_Lehman_EQUSEUTranslator()
	{
		futuresMonthMap =getMap();
		Log.critical("", "CQS_Lehman_EQUSEUTranslator()", "Version 4.0.1 4/13/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord)throws Exception
	{

		ord = (ZOrder)ord.copy();
		ord = (ZOrder)super.setOrderSpecificData(ord);
		// ExDestination and Text are taken from SymbolSfx before it is cleared below. Moving this
		// after the clear would skip it every time.
		if (ord.SymbolSfx!=null && ord.SymbolSfx.length()>0)
		{
			ord.ExDestination = ord.SymbolSfx;	
			// Suffix "L" also sets Text to "CFD". Any other suffix only sets ExDestination.
			if(ord.SymbolSfx.equals("L"))
			{
				ord.Text="CFD";				
			}
		}
		ord.SecurityID= ord.getSymbolWithSuffix();  // CQ needs tag 48 the same as tag 55.
		String baseSymbol = ord.Symbol;
		ord.Symbol     = ord.getSymbolWithSuffix(); //CQS need tag 55 with suffix.
		ord.SymbolSfx   = "";
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;  
		ord.IDSource = "5"; // default value.		
		// The year and month characters are read from the end of the symbol without its
		// suffix.
		if(ord.SecurityType.equals("FUT"))
		{
		  ord.SecurityType = "FUT";
		  ord.MaturityMonthYear = parseYear(baseSymbol)+parseMonth(baseSymbol);			
		}		
		// Account itself stays unchanged. Field 5700 is set for every order, not just the short
		// sells the parent handles.
		String primeBroker = ord.Account;
		ord.setUserDefinedField(5700, primeBroker);
		ord.LocateReqd = "N";		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception
	{

		ord = (OrderReplace)ord.copy();
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		if (ord.SymbolSfx!=null && ord.SymbolSfx.length()>0)
		{
			ord.ExDestination = ord.SymbolSfx;		
			if(ord.SymbolSfx.equals("L"))
			{
				ord.Text="CFD";				
			}
		}
		ord.SecurityID= ord.getSymbolWithSuffix();  // CQ needs tag 48 the same as tag 55.
		String baseSymbol = ord.Symbol;
		ord.Symbol     = ord.getSymbolWithSuffix(); //CQS need tag 55 with suffix.
		ord.SymbolSfx   = "";

		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;  
		ord.IDSource = "5"; // default value.		
		if(ord.SecurityType.equals("FUT"))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = parseYear(baseSymbol)+parseMonth(baseSymbol);			
		}		
		String primeBroker = ord.Account;
		ord.setUserDefinedField(5700, primeBroker);
		ord.LocateReqd = "N";		
		return ord;
	}

	/**
	 * Unlike orders and replaces, cancels set no ExDestination, Text, maturity or field 5700.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception
	{

		ord = (OrderCancel)ord.copy();
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord.SecurityID= ord.getSymbolWithSuffix();  // CQ needs tag 48 the same as tag 55.
		ord.Symbol   = ord.getSymbolWithSuffix(); //CQS need tag 55 with suffix
		ord.SymbolSfx = "";
		ord.TransactTime = ord.SendingTime;  
		ord.IDSource = "5"; // default value	
		ord.CxlType="";		
		return ord;
	}

	/**
	 * Sets the execution's symbol, security id and suffix from the
	 * original order of its ticket, if the ticket is found.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// The ticket lookup depends on this remapped ID. With no ticket found, the symbol fields
		// keep their incoming values before the parent's currency mapping runs.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());	
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t!=null)
		{
			ZOrder order = t.getOrder();
			exec.Symbol = order.getSymbol();
			exec.SecurityID = order.getSymbol();//Always set tag 48 as equal to tag 55.
			exec.SymbolSfx = order.getSymbolSfx();
		}
		return super.setExecutionSpecificData(exec);       
	}   

	private String parseYear(String symbol)
	{
		Log.notice(className,"parseMonth()","Parsing the year");
		// Example: "ABZ7" gives "2027" in the years 2020 to 2027: the first year, from the current
		// one on, ending in the digit. Two characters or fewer return the symbol unchanged.
		if(symbol.length()>2)
		{
			String yearDigit = symbol.substring(symbol.length()-1);
			int digit = Character.digit(yearDigit.charAt(0), 10);
			if(digit < 0)
			{
				return "200"+yearDigit;
			}
			return String.valueOf(yearEndingIn(digit));
		}

		else 		
		{
			Log.critical("","parseYear()","invalid symbol = "+symbol+" length = "+symbol.length());
			return symbol;
		}		  

	}
	private String parseMonth(String symbol)
	{
		String returnString = "";
		String futuresMonthMapKey  = "";  

		// month code is the second-to-last character of the symbol
		if(symbol.length()>2)
		{
			futuresMonthMapKey  = symbol.substring(symbol.length()-2,symbol.length()-1);
			futuresMonthMapKey = futuresMonthMapKey.toUpperCase();
			Log.notice(className,"parseMonth()","The future month map key is "+futuresMonthMapKey);
		}

		// Upper-casing lets a lower-case code match. An empty or unknown key yields "".
		if(futuresMonthMap.containsKey(futuresMonthMapKey))
		{
			returnString= (String)futuresMonthMap.get(futuresMonthMapKey);
		}	

		else
		{
			Log.critical("","parseMonth()","Invalid Futures symbol = "+symbol);

		}	
		return returnString;		
	}	


	public String getVersion()
	{
		return "4.0.2_1";
	}
	
	// futures month codes to two-digit months
	private HashMap getMap()
	{
		HashMap m = new HashMap();
		m.put("F","01");   
		m.put("G","02");	
		m.put("H","03");


		m.put("J","04");
		m.put("K","05");
		m.put("M","06");
		m.put("N","07");

		m.put("Q","08");
		m.put("U","09");
		m.put("V","10");
		m.put("X","11");


		m.put("Z","12");


		return m;
	}
}
