/*
 * Translates outbound orders, replaces and cancels using the security master, and puts the stored
 * order's symbol back onto executions. When the symbol with suffix resolves, the message is
 * copied, its SecurityID is set from getRIC(), and that value is split at the last dot into Symbol
 * and SymbolSfx; orders and replaces also get Currency and ExDestination. Orders and replaces
 * always receive HandlInst "3" and Text "PROGRAM", and TransactTime is set from SendingTime on all
 * three outbound types.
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

public class WMGToLehmanEuro_PROGRAMSMFTranslator extends AbstractTranslator 
{
    protected SecurityMaster sm;
	private static final String className = "WMGToLehmanEuro_PROGRAMSMFTranslator";
	protected String tmp = ""; 	
	private static final String DELIM = ".";
	private static final String HANDLEINSTVAL="3";
	/**
	 * Overwrites any incoming Text on every order and replace, whether or not the security was
	 * found.
	 */
	private static final String TEXTVAL="PROGRAM";
	
	
	public WMGToLehmanEuro_PROGRAMSMFTranslator()
	{
		sm = SecurityMaster.getInstance();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) 
    	{ 
      // Only a resolved security triggers the copy; on an unresolved one, HandlInst, TransactTime
      // and Text are set on the message the caller passed in.
      ord = (OrderReplace)ord.copy();
      ord.SecurityID = sec.getRIC();		
      ord.Currency = sec.getCurrency();
          ord.Symbol=getStringBeforeLastDelimeter(ord.SecurityID,DELIM);
          // For SecurityID "QRS.TU", Symbol becomes "QRS", and SymbolSfx and ExDestination both
          // become "TU".
          ord.SymbolSfx=getStringAfterLastDelimeter(ord.SecurityID,DELIM);
        ord.IDSource="5";
        ord.ExDestination=ord.SymbolSfx;
        }
    ord.HandlInst = HANDLEINSTVAL;		  		
        ord.TransactTime = ord.SendingTime;
        ord.Text = TEXTVAL;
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
        }
      	ord.HandlInst = HANDLEINSTVAL;		  		  
		ord.TransactTime = ord.SendingTime;
        ord.Text = TEXTVAL;
		return ord;
	} //setOrderSpecificData
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security sec = sm.getSecurity(ord.getSymbolWithSuffix());
    	if (sec != null) 
    	{ 
      // Cancels take the identifier and the split symbol, but no Currency, HandlInst or Text.
      ord = (OrderCancel)ord.copy();
      ord.SecurityID = sec.getRIC();		
      ord.Symbol=getStringBeforeLastDelimeter(ord.SecurityID,DELIM);		  
      ord.SymbolSfx=getStringAfterLastDelimeter(ord.SecurityID,DELIM);
      ord.IDSource="5";
        }
		ord.TransactTime = ord.SendingTime;
        // CxlType is emptied on every cancel path.
        ord.CxlType="";
		return ord;
	} //setOrderCancelSpecificData
	

	// use this function as it will handle any situation gracefully
	private String getStringAfterLastDelimeter(String passedString, String delimeter)
	{
   // Null becomes empty; the result is the part after the last delimiter, or empty when the
   // delimiter is empty, missing or leading, so "QRS" and ".TU" both give "".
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
   // Returns the part before the last delimiter, so "A.B.TU" gives "A.B"; an empty delimiter, a
   // missing one or one at index 0 returns the trimmed input as is.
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
    // Maps the incoming key to the outbound ticket ID first; that ID stays on the execution on
    // every return path.
    exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getIncomingTicketIdMapKey() ); 
    t = (Ticket)ZConnection.getTicketStore().get(exec.TicketID);
    if ( t != null )
      orig = (ZOrder)t.getOrder();	
    else{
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
