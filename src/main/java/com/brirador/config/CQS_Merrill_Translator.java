/*
 * Prepares new orders, replaces and cancels for a CQS route, and fills in incoming executions.
 * Each outgoing message is copied and its symbol suffix is folded into Symbol and SecurityID.
 * Futures get a year-month maturity from the symbol without its suffix through parseYear and
 * parseMonth, which rely on the month-code map built in the constructor. New orders and replaces
 * also send the suffix as ExDestination and SecurityExchange, and rewrite the account as the
 * basket's customer name plus a short code for the prime broker, keeping the broker name in user
 * field 5700. Executions take their symbol fields from the order stored under their ticket.
 */
package com.brirador.config;

import com.brirador.base.Security;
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
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class CQS_Merrill_Translator extends AbstractTranslator
{

	protected BasketCollection bstore = ZConnection.getBasketStore();
	private final String className = getClass().getName();
	private final SecurityMaster sm=SecurityMaster.getInstance();
	private HashMap futuresMonthMap ;

	public CQS_Merrill_Translator()
	{
		futuresMonthMap = getMap();
		Log.critical("", "CQS_Merrill_Translator()", "Version 4.0.1 4/13/2007");
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// Copying keeps the caller's order unchanged while Symbol, SymbolSfx and Account are
		// rewritten.
		ZOrder ord = (ZOrder)order.copy();
		if (ord.SymbolSfx!=null && ord.SymbolSfx.length()>0)
		{
			ord.ExDestination = ord.SymbolSfx;
			ord.SecurityExchange = ord.SymbolSfx;
		}
		Log.notice (className, "setOrderSpecificData()", "SymbolSfx="+ord.SymbolSfx+",ExDestination="+ord.SymbolSfx);
		String baseSymbol = ord.Symbol;
		
		ord.SecurityID= ord.getSymbolWithSuffix();  // CQ needs tag 48 the same as tag 55.
		ord.Symbol     = ord.getSymbolWithSuffix(); //CQS need tag 55 with suffix.
		
		ord.SymbolSfx   = "";
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5"; // default value.  
		// The looked-up security is only logged; it never changes the order.
		Security security=sm.getSecurity(ord.Symbol);
		if(security==null)
		Log.notice(className, "setOrderSpecificData()", "No security object found for " + ord.Symbol);
		else 
		  Log.notice(className, "setOrderSpecificData()", "RIC="+security.getRIC()+",Exchange="+security.getExchange()+",SecurityType="+security.securityType);
         
		Log.notice (className, "setOrderSpecificData()", "Security Type="+ord.SecurityType);
		// Symbol includes the suffix here, so the year and month are read from the end of the
		// symbol as it was before the suffix was added.
		if(ord.SecurityType.equals("FUT"))
		{
		  ord.SecurityType = "FUT";
		  ord.MaturityMonthYear = parseYear(baseSymbol)+parseMonth(baseSymbol);			
		}
		String primeBroker = ord.Account;
		// Assumes the basket store holds the order's basket, since its customer name is read with
		// no null check.
		String fund = bstore.get(ord.getBasketID()).getCustomerName();
		// Example: customer name "FUNDA" with broker "CITIGROUP" gives Account "FUNDA-CITI"; a
		// broker outside the six names leaves Account as the broker name.
		if(primeBroker.equals("BARCLAYS"))
		{
			ord.Account = fund+"-BARC";		
		}
		else if(primeBroker.equals("CITIGROUP"))
		{
			ord.Account = fund+"-CITI";		
		}
		else if(primeBroker.equals("CSFB"))
		{
			ord.Account = fund+"-CSFB";		
		}
		else if(primeBroker.equals("DEUTSCHE"))
		{
			ord.Account = fund+"-DEUT";		
		}
		else if(primeBroker.equals("LEHMAN"))
		{
			ord.Account = fund+"-LEHM";		
		}
		else if(primeBroker.equals("DBFO"))
		{
			ord.Account = fund+"-DBFO";		
		}
		else
		{			
			Log.notice(className,"setOrderSpecificData", "Prime Broker not found in the list");
		}
		// primeBroker was read before the rewrite, so field 5700 holds the broker name, not the
		// new account.
		ord.setUserDefinedField(5700, primeBroker);
		ord.LocateReqd = "N";		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception
	{
		ord = (OrderReplace)ord.copy();
		// Read before Symbol gets the suffix, for the futures maturity below.
		String baseSymbol = ord.Symbol;
		if (ord.SymbolSfx!=null && ord.SymbolSfx.length()>0)
		{
			ord.ExDestination = ord.SymbolSfx;
			ord.SecurityExchange = ord.SymbolSfx;
		}
		ord.SecurityID= ord.getSymbolWithSuffix();  // CQ needs tag 48 the same as tag 55.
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
		// Same broker-to-code mapping as setOrderSpecificData; the basket's customer name is again
		// read without a null check.
		String fund = bstore.get(ord.getBasketID()).getCustomerName();
		if(primeBroker.equals("BARCLAYS"))
		{
			ord.Account = fund+"-BARC";		
		}
		else if(primeBroker.equals("CITIGROUP"))
		{
			ord.Account = fund+"-CITI";		
		}
		else if(primeBroker.equals("CSFB"))
		{
			ord.Account = fund+"-CSFB";		
		}
		else if(primeBroker.equals("DEUTSCHE"))
		{
			ord.Account = fund+"-DEUT";		
		}
		else if(primeBroker.equals("LEHMAN"))
		{
			ord.Account = fund+"-LEHM";		
		}
		else if(primeBroker.equals("DBFO"))
		{
			ord.Account = fund+"-DBFO";		
		}
		else
		{			
			Log.notice(className,"setOrderSpecificData", "Prime Broker not found in the list");
		}
		ord.setUserDefinedField(5700, primeBroker);
		ord.LocateReqd = "N";		
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception 
	{
		// Cancels keep Account and ExDestination as received and blank CxlType; only the symbol
		// fields, time, IDSource and futures maturity change.
		ord = (OrderCancel)ord.copy();
		String baseSymbol = ord.Symbol;
		ord.SecurityID= ord.getSymbolWithSuffix();  // CQ needs tag 48 the same as tag 55.
		ord.Symbol     = ord.getSymbolWithSuffix(); //CQS need tag 55 with suffix.
		ord.SymbolSfx   = "";
		ord.TransactTime = ord.SendingTime;
		ord.IDSource = "5"; // default value.	
		if(ord.SecurityType.equals("FUT"))
		{
			ord.SecurityType = "FUT";
			ord.MaturityMonthYear = parseYear(baseSymbol)+parseMonth(baseSymbol);			
		}
		ord.CxlType="";
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// Unlike the other message types, the execution is changed in place; when no stored ticket
		// matches the mapped id, it is returned as received.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());	
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if(t!=null)
		{
			ZOrder order = t.getOrder();
			exec.Symbol = order.getSymbol();
			exec.SecurityID = order.getSymbol();//Always set tag 48 as equal to tag 55.
			exec.SymbolSfx = order.getSymbolSfx();
		}
		return exec;
	}

	public String getVersion()
	{
		return "4.0.2_1";
	}
	
   private String parseYear(String symbol)
   {
	 Log.notice(className,"parseMonth()","Parsing the year");
	 
	  // Example: "ABZ7" gives "2027" in the years 2020 to 2027: the first year, from the current
	  // one on, ending in the digit. Shorter symbols come back unchanged, and the month lookup then
	  // yields "".
	  if(symbol.length()>2)
	   {
		 String yearDigit = symbol.substring(symbol.length()-1);
		 int digit = Character.digit(yearDigit.charAt(0), 10);
		 // A non-digit last character, as in "ABZX", gives "200X" instead of a computed year.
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
		 // Example: "ABZ7" gives key "Z", looked up as "12"; upper-casing lets "abz7" match too.
		 futuresMonthMapKey  = symbol.substring(symbol.length()-2,symbol.length()-1);
		 futuresMonthMapKey = futuresMonthMapKey.toUpperCase();
		 Log.notice(className,"parseMonth()","The future month map key is "+futuresMonthMapKey);
	   }
	  
	   // A miss, including the "" key of short symbols, is logged and returns "".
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
   
   // futures month codes to two-digit months
   private HashMap getMap()
   {
	 // Twelve letters, one per month, as keys; the map is raw, so parseMonth casts each value to
	 // String.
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
