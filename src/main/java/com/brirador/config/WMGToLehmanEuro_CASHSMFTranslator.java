/*
 * Rewrites outbound orders, replaces and cancels from the security master. When the symbol with
 * suffix is known, the message is copied and its SecurityID, Symbol, SymbolSfx and related fields
 * are rebuilt from the security's getRIC() value, split at its last dot. HandlInst and
 * TransactTime are then set on orders and replaces whether or not the security was found.
 * Executions are matched back to the stored original order through the ticket ID mapper and ticket
 * store, and take that order's Symbol and SymbolSfx.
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
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class WMGToLehmanEuro_CASHSMFTranslator extends AbstractTranslator 
{
    protected SecurityMaster sm;
	private static final String className = "WMGToLehmanEuro_CASHSMFTranslator";
	protected String tmp = ""; 	
	private static final String DELIM = ".";
	private static final String HANDLEINSTVAL="3";
	
	
	public WMGToLehmanEuro_CASHSMFTranslator()
	{
		// Fetched once per translator; every lookup goes through this shared instance.
		sm = SecurityMaster.getInstance();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) 
    	{ 
          // The copy exists only on this branch; when the security is unknown the HandlInst and
          // TransactTime below are written onto the caller's own message.
          ord = (OrderReplace)ord.copy();
          ord.SecurityID = sec.getRIC();		
          ord.Currency = sec.getCurrency();
		  // Example: SecurityID "ABC.XY" gives Symbol "ABC" and SymbolSfx "XY", and ExDestination
		  // then also becomes "XY".
		  ord.Symbol=getStringBeforeLastDelimeter(ord.SecurityID,DELIM);
		  ord.SymbolSfx=getStringAfterLastDelimeter(ord.SecurityID,DELIM);
		  ord.IDSource="5";
		  ord.ExDestination=ord.SymbolSfx;
          // Text becomes "CFD" only when the security's exchange equals "LN", ignoring case;
          // otherwise the existing Text is kept.
          ord.Text = "LN".equalsIgnoreCase(sec.getExchange())?"CFD":ord.Text;
        }
      	ord.HandlInst = HANDLEINSTVAL;		  		
		ord.TransactTime = ord.SendingTime;
		return ord;
	} //setOrderReplaceSpecificData
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) 
    	{ 
          ord = (ZOrder)ord.copy();
          ord.SecurityID = sec.getRIC();		
          ord.Currency = sec.getCurrency();
		  ord.Symbol=getStringBeforeLastDelimeter(ord.SecurityID,DELIM);		  
		  ord.SymbolSfx=getStringAfterLastDelimeter(ord.SecurityID,DELIM);
		  ord.IDSource="5";
		  ord.ExDestination=ord.SymbolSfx;
          ord.Text = "LN".equalsIgnoreCase(sec.getExchange())?"CFD":ord.Text;
        }
      	ord.HandlInst = HANDLEINSTVAL;		  		  
		ord.TransactTime = ord.SendingTime;
		return ord;
	} //setOrderSpecificData
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) 
    	{ 
          ord = (OrderCancel)ord.copy();
          ord.SecurityID = sec.getRIC();		
		  ord.Symbol=getStringBeforeLastDelimeter(ord.SecurityID,DELIM);		  
		  ord.SymbolSfx=getStringAfterLastDelimeter(ord.SecurityID,DELIM);
		  ord.IDSource="5";
        }
		ord.TransactTime = ord.SendingTime;
        // Cancels get no Currency, ExDestination or HandlInst change, and their CxlType is
        // cleared.
        ord.CxlType="";
		return ord;
	} //setOrderCancelSpecificData
	

	// use this function as it will handle any situation gracefully
	private String getStringAfterLastDelimeter(String passedString, String delimeter)
	{
	   // Returns the text after the last delimiter, or empty when the delimiter is empty, absent,
	   // or at position 0; ".XY" thus yields "" and "ABC" yields "".
	   String tmp=passedString==null? "": passedString.trim();
	   if ( delimeter.length() != 0 )
	   {
		  int index = tmp.lastIndexOf(delimeter);
		  if ( (index<=0) || (tmp.length()<=0) )
		  {
			   tmp="";
		  }
		  else {
			   tmp = tmp.substring(index+1);
		  }			  
	   }
	   else
           tmp="";
	   return tmp;
	}
	// use this function as it will handle any situation gracefully
	private String getStringBeforeLastDelimeter(String passedString, String delimeter)
	{
	   // When the delimiter is absent or first, the whole trimmed string is returned, not an empty
	   // prefix; "ABC" stays "ABC" while its suffix comes out empty.
	   String tmp=passedString==null? "": passedString.trim();
	   if ( delimeter.length() != 0 )
	   {
		  int index = tmp.lastIndexOf(delimeter);
		  if ( (index<=0) || (tmp.length()<=0) )
	      {
		  	// delimeter not found or empty string
              Log.info(className,"getStringBeforeDelimeter()","prefix empty");
		  }
		  else{
			tmp = tmp.substring(0,index);		
		  }
	   }
	   return tmp;
	}	

	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception
	{
		Ticket t = null;
		ZOrder orig = null;
		// The returned execution keeps this mapped TicketID even if no ticket is found and the
		// method returns early.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() ); 
		t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
	
		if ( t != null )
			orig = (ZOrder)t.getOrder(); 	
		else
		{
			Log.error(  className,
							"setExecutionSpecificData",
							"orig ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		if ( orig != null )
		{
 		   exec.Symbol = orig.getSymbol();
			exec.SymbolSfx = orig.getSymbolSfx();
		}

		return exec;
		}	
}
