/*
 * Extends the CS futures translator for outgoing new orders, replaces and cancels. It resets
 * SecurityExchange from the PRIMARY_EXCH column through the inherited csvexchangeMap, then
 * replaces Symbol and SecurityID with the OLY_BB_TCM column. Each outgoing handler reads the
 * symbol with suffix before calling the parent, and all its security lookups use that saved value.
 * Executions and cancel rejects are mapped back to the outbound order's ticket to restore its
 * symbol.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class Clarium_CS_Futures_Translator extends CS_Futures_Translator {

	
	/**
	 * Set once in the constructor, after the parent constructor has run.
	 */
	private SecurityMaster sM;

	public Clarium_CS_Futures_Translator ()	
	{ 
		super();
		sM = SecurityMaster.getInstance();
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() 
	{ 
		return "1.3_08-13-2009"; 
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) 
		throws Exception
	{
		// Saved before the parent runs and used for every lookup afterward, so the security is
		// found by the symbol as received even though setTag later rewrites Symbol.
		String symbolWithSuffix = order.getSymbolWithSuffix();

		order = (ZOrder)super.setOrderSpecificData(order);
		
		Security sec = sM.getSecurity(symbolWithSuffix);
		String exDestination = sec.getValue("PRIMARY_EXCH");
		// Every branch below assigns SecurityExchange, so the result is either the mapped code or
		// "", never the parent's value.
		order.SecurityExchange = null;
		if( exDestination == null || exDestination.trim().length() <= 0)
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "could not find Primary Exchange value for " + symbolWithSuffix);
			order.SecurityExchange = "";
		}
		else
		{
			// Example: PRIMARY_EXCH "X" with a map row "X,Y" sends "Y". A blank value, or one
			// absent from the map, sends "" instead.
			if (csvexchangeMap.containsKey(exDestination))
			{
				String exchangeValue = (String) csvexchangeMap.get(exDestination);
				order.SecurityExchange = exchangeValue;
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "SecurityMaster value of " + exDestination + " found for " + symbolWithSuffix + ". Mapping to: " + exchangeValue);
			}
			else
			{
				Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Primary Exchange: "+ exDestination +" could not be mapped to a value in mapping file");
				order.SecurityExchange = "";
			}		

		}
		// Runs last, so OLY_BB_TCM overrides the Symbol and SecurityID left by the parent.
		order = (ZOrder) setTag(order, symbolWithSuffix);	
		return order;		
	}

	/**
	 * Same exchange and tag steps as for new orders, applied after the parent's replace handling.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)
	throws Exception 
	{
		String symbolWithSuffix = ordReplace.getSymbolWithSuffix();

		ordReplace = (OrderReplace)super.setOrderReplaceSpecificData(ordReplace);
		
		Security sec = sM.getSecurity(symbolWithSuffix);
		String exDestination = sec.getValue("PRIMARY_EXCH");
		ordReplace.SecurityExchange = null;
		if( exDestination == null || exDestination.trim().length() <= 0)
		{
			Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "could not find Primary Exchange value for " + symbolWithSuffix);
			ordReplace.SecurityExchange = "";
		}
		else
		{
			if (csvexchangeMap.containsKey(exDestination))
			{
				String exchangeValue = (String) csvexchangeMap.get(exDestination);
				ordReplace.SecurityExchange = exchangeValue;
				Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "SecurityMaster value of " + exDestination + " found for " + symbolWithSuffix + ". Mapping to: " + exchangeValue);
			}
			else
			{
				Log.notice(this.getClass().getName(), "setOrderReplaceSpecificData()", "Primary Exchange: "+ exDestination +" could not be mapped to a value in mapping file");
				ordReplace.SecurityExchange = "";
			}		

		}

		ordReplace = (OrderReplace) setTag(ordReplace, symbolWithSuffix);	
		return ordReplace;		
	}

	/**
	 * Same exchange and tag steps as for new orders, applied after the parent's cancel handling.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel)
	throws Exception    
	{
		String symbolWithSuffix = ordCancel.getSymbolWithSuffix();

		ordCancel = (OrderCancel)super.setOrderCancelSpecificData(ordCancel);
		
		Security sec = sM.getSecurity(symbolWithSuffix);
		String exDestination = sec.getValue("PRIMARY_EXCH");
		ordCancel.SecurityExchange = null;
		if( exDestination == null || exDestination.trim().length() <= 0)
		{
			Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", "could not find Primary Exchange value for " + symbolWithSuffix);
			ordCancel.SecurityExchange = "";
		}
		else
		{
			if (csvexchangeMap.containsKey(exDestination))
			{
				String exchangeValue = (String) csvexchangeMap.get(exDestination);
				ordCancel.SecurityExchange = exchangeValue;
				Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", "SecurityMaster value of " + exDestination + " found for " + symbolWithSuffix + ". Mapping to: " + exchangeValue);
			}
			else
			{
				Log.notice(this.getClass().getName(), "setOrderCancelSpecificData()", "Primary Exchange: "+ exDestination +" could not be mapped to a value in mapping file");
				ordCancel.SecurityExchange = "";
			}		

		}

		ordCancel = (OrderCancel) setTag(ordCancel, symbolWithSuffix);	
		return ordCancel;				
	}

	/**
	 * Runs the parent first, then overwrites TicketID from the inbound key. When the ticket is
	 * stored, it also sets the symbol with suffix of the ticket's original order; otherwise the
	 * parent's symbol stays.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec)
	throws Exception 
	{
		exec = (Execution)super.setExecutionSpecificData(exec);
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t != null)
		{
			Log.notice(this.getClass().getName(), "setExecutionSpecificData()", t.getOrder().getSymbolWithSuffix() );
			exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
		}
		return exec;		
	}
	
	
	/**
	 * Does not call the parent. TicketID is always replaced from the mapper, and the stored
	 * order's plain symbol is copied only when the ticket is found.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)
		throws Exception
	{

		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (t != null)
		{
			Log.notice(this.getClass().getName(), "setCancelRejectSpecificData()", t.getOrder().getSymbolWithSuffix() );
			cancelReject.setSymbol(t.getOrder().getSymbol());
		}
		return cancelReject;
		
	}

	/**
	 * A non-blank OLY_BB_TCM becomes both Symbol and SecurityID with IDSource "A", cut at its last
	 * space when it has a space after the first character. A blank or null value only logs and
	 * leaves the message as the earlier steps made it.
	 */
	private TicketMessage setTag(SymbolMessage ord, String symbolWithSuffix)
	{
		Security sec = sM.getSecurity(symbolWithSuffix);
		String oly_bb_tcm = sec.getValue("OLY_BB_TCM");
		if (oly_bb_tcm != null && oly_bb_tcm.trim().length() >0)
		{
			if (containsSpace(oly_bb_tcm))
			{
				ord.Symbol = getCharactersBeforeSpace(oly_bb_tcm);
				ord.SecurityID = getCharactersBeforeSpace(oly_bb_tcm);
				ord.IDSource = "A";
			}
			else
			{			
				ord.Symbol = oly_bb_tcm;  	    	    
				ord.SecurityID = oly_bb_tcm;
				ord.IDSource = "A";
			}
		} 
		else
		{
			Log.notice(this.getClass().getName(), "setTag() ", "SMF column OLY_BB_TCM is empty for " + symbolWithSuffix);
		}
		return ord;
	}
	
	/**
	 * A space at index 0 is not counted, so a value such as " ABC" is used whole by setTag.
	 */
	private boolean containsSpace (String symbol)
	{
		if (symbol.indexOf(" ") >0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Example: "AB CD" gives "AB". Without any space it returns "", so setTag calls it only after
	 * containsSpace.
	 */
	private String getCharactersBeforeSpace(String symbol)
	{
		int index = symbol.lastIndexOf(" ");
		String returnValue = "";
		if (index !=-1)
		{
			returnValue = symbol.substring(0, index);
		}
		return returnValue; 
	}

}
