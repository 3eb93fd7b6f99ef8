/*
 * Maps outbound orders, replaces and cancels onto security-master data and restores the original
 * symbol on executions. A known symbol-with-suffix leads to a copied message whose SecurityID
 * comes from getRIC(), with Symbol and SymbolSfx split from it at the last dot; orders and
 * replaces also take Currency and ExDestination from it. HandlInst "1" and TransactTime from
 * SendingTime are applied on every order and replace path. Executions find their original order
 * through TicketIDMapper and the shared ticket store.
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

public class WMGToLehmanEuro_DMASMFTranslator extends AbstractTranslator 
{
    protected SecurityMaster sm;
	private static final String className = "WMGToLehmanEuro_DMASMFTranslator";
	protected String tmp = ""; 	
	private static final String DELIM = ".";
	
	public WMGToLehmanEuro_DMASMFTranslator()
	{
		sm = SecurityMaster.getInstance();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) 
    	{ 
          // Copying before any change keeps the caller's replace intact; without a match no copy
          // is made and the lines after the block edit the original.
          ord = (OrderReplace)ord.copy();
          ord.SecurityID = sec.getRIC();		
          ord.Currency = sec.getCurrency();
		  ord.Symbol=getStringBeforeLastDelimeter(ord.SecurityID,DELIM);
		  ord.SymbolSfx=getStringAfterLastDelimeter(ord.SecurityID,DELIM);
		  ord.IDSource="5";
		  // ExDestination reuses the suffix, so "XYZ.AB" gives Symbol "XYZ", SymbolSfx "AB" and
		  // ExDestination "AB".
		  ord.ExDestination=ord.SymbolSfx;
          // Only an exchange of "LN", in any case, replaces Text with "CFD".
          ord.Text = "LN".equalsIgnoreCase(sec.getExchange())?"CFD":ord.Text;
        }
      	ord.HandlInst = "1";		  		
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
      	ord.HandlInst = "1";		  		  
		// TransactTime is copied from SendingTime on both paths, matched or not.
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
        // CxlType is set to empty on every cancel, including one whose security lookup failed.
        ord.CxlType="";
		return ord;
	} //setOrderCancelSpecificData
	

	// use this function as it will handle any situation gracefully
	private String getStringAfterLastDelimeter(String passedString, String delimeter)
	{
	   // Null input is treated as empty and the rest trimmed; with delimiter ".", "A.B.C" yields
	   // "C", while ".C", "ABC" and "" yield empty.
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
	   // Splits at the last delimiter, so "A.B.C" yields "A.B". With no delimiter, or one at index
	   // 0, the trimmed input comes back whole and only an info line is logged.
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
        exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() ); 
        t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);

        // A missing ticket is logged and the execution goes back with only its TicketID rewritten.
        if ( t != null )
            orig = (ZOrder)t.getOrder();	
        else{
            Log.error(  className,
                        "setExecutionSpecificData",
                        "orig ticket is null TicketID "+exec.TicketID);
            return exec;
        }
        // A ticket holding no order leaves Symbol and SymbolSfx as they arrived.
        if ( orig != null )
        {
            exec.Symbol = orig.getSymbol();
            exec.SymbolSfx = orig.getSymbolSfx();
        }

		return exec;
		}

	}
