/*
 * Prepares outgoing new orders, replaces and cancels, and incoming executions, for a CQS FX route,
 * on top of CQS_LehmanTranslator. Each outgoing message is copied, run through the parent chain,
 * and then has its symbol and routing fields overwritten, so these settings win over anything the
 * parents set. Orders and replaces move the client account into user field 5700 and send a fixed
 * account instead. Cancels of futures instead get a maturity that parseYear and parseMonth build
 * from the symbol's last two characters, using the month-code map built once in the constructor.
 * Executions take their symbol fields from the stored order before the parent's currency mapping.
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
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

public class CQS_LehmanFXTranslator extends CQS_LehmanTranslator
{
	protected BasketCollection bstore = ZConnection.getBasketStore();
	private final String className = getClass().getName();
	private static final String BLANK = "";
	private HashMap futuresMonthMap ;
	protected SecurityMaster sm=SecurityMaster.getInstance();

	public CQS_LehmanFXTranslator()
	{
		// parseMonth reads this map, so it must be built before any message is translated.
		futuresMonthMap =getMap();
		Log.critical(BLANK, "CQS_LehmanFXTranslator()", "Version 4.0.2 4/18/2007");
	}

	public TicketMessage setOrderSpecificData(ZOrder ord)throws Exception
	{		
		// Works on a copy, so the caller's order keeps its original fields; the parent copies
		// again.
		ord = (ZOrder)ord.copy();
		Log.notice(className,"setOrderSpecificData()","SecurityType="+ord.SecurityType);
		ord = (ZOrder)super.setOrderSpecificData(ord);		
		ord.Symbol = ord.getSymbol();
		ord.SecurityID ="";
		ord.IDSource  ="";
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;	
		Log.notice(className,"setOrderSpecificData()","SecurityType="+ord.SecurityType);		
		// The account must be read before the fixed account overwrites it, so field 5700 carries
		// the original value.
		String primeBroker = ord.Account;
		ord.setUserDefinedField(5700, primeBroker);
		ord.Account = "CSFB CQS";		
		ord.LocateReqd = "N";	
		ord.setOnBehalfOfCompID("cqs");		
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception
	{		
		ord = (OrderReplace)ord.copy();		
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);		
		ord.Symbol = ord.getSymbol();
		ord.SecurityID ="";
		ord.IDSource  ="";
		ord.HandlInst = "1";
		ord.TransactTime = ord.SendingTime;			
		String primeBroker = ord.Account;
		ord.setUserDefinedField(5700, primeBroker);
		ord.Account = "CSFB CQS";		
		ord.LocateReqd = "N";	
		ord.setOnBehalfOfCompID("cqs");
		return ord;
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception
	{		
		ord = (OrderCancel)ord.copy();
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		
		ord.Symbol = ord.getSymbol();
		ord.SecurityID ="";
		ord.IDSource  ="";
		ord.TransactTime = ord.SendingTime;	
		
       // IDSource ends as "5" on cancels, while new orders and replaces leave it empty.
       ord.IDSource = "5"; 
       // SecurityType must be non-null here. Example: Symbol "ABZ7" gives the year from parseYear
       // followed by month "12", a year-month such as "202712".
       if(ord.SecurityType.equals("FUT"))
       {
		  ord.SecurityType = "FUT";
		  ord.MaturityMonthYear = parseYear(ord.Symbol)+parseMonth(ord.Symbol);
       }
		ord.setOnBehalfOfCompID("cqs");
		
		ord.CxlType="";
		return ord;
	}

public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
{
	// Maps the incoming ticket id to the outbound order's ticket id; if no stored ticket matches,
	// the symbol fields stay as received. The execution is changed in place, not copied.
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
	  // one on, ending in the digit. Symbols of two characters or fewer come back unchanged.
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
		  Log.critical(BLANK,"parseYear()","invalid symbol = "+symbol+" length = "+symbol.length());
	      // The cancel's maturity then becomes the short symbol itself, since parseMonth returns
	      // "" for it.
	      return symbol;
	    }	
	  
	}
	private String parseMonth(String symbol)
	{
	  String returnString = BLANK;
	  String futuresMonthMapKey  = BLANK;  
	  
	  // month code is the second-to-last character of the symbol
	  if(symbol.length()>2)
	   {
		 futuresMonthMapKey  = symbol.substring(symbol.length()-2,symbol.length()-1);
		 // Upper-casing lets "abz7" find the same "Z" entry.
		 futuresMonthMapKey = futuresMonthMapKey.toUpperCase();
		 Log.notice(className,"parseMonth()","The future month map key is "+futuresMonthMapKey);
	   }
	  
	   // Short symbols leave the key "", and letters outside the month codes, such as "A", miss
	   // too; both return "".
	   if(futuresMonthMap.containsKey(futuresMonthMapKey))
	   {
		 returnString= (String)futuresMonthMap.get(futuresMonthMapKey);
	   }	
	  
	   else
	   {
		 Log.critical(BLANK,"parseMonth()","Invalid Futures symbol = "+symbol);
		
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
