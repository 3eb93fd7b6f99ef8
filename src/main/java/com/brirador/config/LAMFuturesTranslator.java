/*
 * Translates outbound futures orders, replaces and cancels, and translates inbound executions
 * back. Each outbound method works on a copy of the message. It stamps futures fields, blanks the
 * identifier fields, optionally scales Price by a configured multiplier, swaps Symbol for the
 * security master ticker when one is found, then hands the copy to the base FIX 4.2 translation.
 * Executions reverse the price scaling by dividing by the same multiplier, and take their security
 * identifiers from the order held by the outbound ticket. Subclasses reuse these steps and then
 * override Symbol or HandlInst.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.FuturePriceMultiplerForBloomberg;
import com.brirador.utils.Log;
import com.brirador.utils.MaturityMonthYearUtil;
import com.brirador.utils.SecurityMaster;

public class LAMFuturesTranslator extends Fix42Translator
{
	/**
	 * Security master shared with subclasses, which look up the same symbol again to restore tag
	 * 55 after this class rewrites it.
	 */
	protected SecurityMaster sM=SecurityMaster.getInstance();
	
	private final String className = getClass().getName() ;
    
	public LAMFuturesTranslator()
    {
        Log.notice(getClass().getName(), " Version ", getVersion()) ;
    }

	/**
	 * Adds and removes fields on the OrderReplace message for futures.
	 * @param ord
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// Copying first leaves the caller's message untouched; every change below applies only to
		// the copy sent on.
		ord = (OrderReplace) ord.copy();
		ord.SecurityType = "FUT";
		// Maturity is derived from the symbol as received, before Symbol is replaced by the ticker
		// further down.
		ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
		ord.HandlInst = "3";
		ord.SecurityID="";
		ord.IDSource="";
		ord.SymbolSfx="";
        ord.setOnBehalfOfSubID("");
        
        Log.notice(className,"setOrderReplaceSpecificData","Check for price mutiplier -"+FuturePriceMultiplerForBloomberg.useMultiplier());
        
        // With the multiplier enabled and a multiplier of 100, a price of 1.25 goes out as 125.0,
        // rounded to 8 decimals; setExecutionSpecificData divides by the multiplier to bring fills
        // back.
        if(FuturePriceMultiplerForBloomberg.useMultiplier())
        {
        	double multiplier=FuturePriceMultiplerForBloomberg.getMutliplier(ord);
        	ord.Price=Fields.format_double((ord.Price * multiplier),8);
        }
		
		//Map the symbol to ticker symbol.
		Security sec=sM.getSecurity(ord.getSymbolWithSuffix());
		
		// With no security master entry the symbol is sent as received.
		if(sec!=null)
			ord.Symbol=sec.getTickerSymbol();

		return (super.setOrderReplaceSpecificData(ord));
	}

	/**
	 * Adds and removes fields on the OrderCancel message for futures.
	 * @param ord
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord = (OrderCancel) ord.copy();
		// Unlike orders and replaces, cancels get no HandlInst here.
		ord.SecurityType = "FUT";
		ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
		ord.SecurityID="";
	    ord.IDSource="";
	    ord.SymbolSfx="";
		ord.setOnBehalfOfSubID("");
		
		Log.notice(className,"setOrderCancelSpecificData","Check for price mutiplier -"+FuturePriceMultiplerForBloomberg.useMultiplier());
        if(FuturePriceMultiplerForBloomberg.useMultiplier())
        {
        	double multiplier=FuturePriceMultiplerForBloomberg.getMutliplier(ord);
        	ord.Price=Fields.format_double((ord.Price * multiplier),8);
        }
		
		//Map the symbol to ticker symbol.
		Security sec=sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null)
			ord.Symbol=sec.getTickerSymbol();
		
		return (super.setOrderCancelSpecificData(ord));
	}

	/**
	 * Adds and removes fields on the Order message for futures.
	 * @param ord
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
  {
		ord = (ZOrder) ord.copy();
		ord.SecurityType = "FUT";
		ord.MaturityMonthYear = MaturityMonthYearUtil.getMaturityMonthYear(ord.getSymbol());
		ord.HandlInst = "3";
		ord.SecurityID="";
		ord.IDSource="";
		ord.SymbolSfx="";
		ord.setOnBehalfOfSubID("");

        Log.notice(className,"setOrderSpecificData","Check for price mutiplier -"+FuturePriceMultiplerForBloomberg.useMultiplier());
        if(FuturePriceMultiplerForBloomberg.useMultiplier())
        {
        	double multiplier=FuturePriceMultiplerForBloomberg.getMutliplier(ord);
        	ord.Price=Fields.format_double((ord.Price * multiplier),8);
        }
        
		//Map the symbol to ticker symbol.
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec!=null)
			ord.Symbol=sec.getTickerSymbol();
		
		return (super.setOrderSpecificData(ord));
	}
	
	public TicketMessage setExecutionSpecificData( Execution exec )
    {
		// Executions are changed in place rather than copied. The TicketID is resolved from the
		// ClOrdID so the outbound ticket and its order can be found.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( exec.getClOrdID() ) ;
		Ticket t = ZConnection.getTicketStore().get( exec.TicketID ) ;
		if ( t != null )
		{
			ZOrder orignalOrder = t.getOrder() ;
			if ( orignalOrder != null )
			{
				 // The execution reports the identifiers held by the ticket's order instead of
				 // those received on the execution.
				 exec.IDSource=orignalOrder.IDSource;
				 exec.SecurityID=orignalOrder.SecurityID;
				 exec.SecurityType=orignalOrder.SecurityType;
				 exec.Symbol=orignalOrder.Symbol;
				 exec.SymbolSfx=orignalOrder.SymbolSfx;
			}
		}
		else
		{
			// Without a ticket the identifiers stay as received, but the price rescaling below
			// still runs.
			Log.notice(getClass().getName(), "setExecutionSpecificData()", "outbound Ticket null for execution ClOrdID "+ exec.ClOrdID );
		}
		
		Log.notice(className,"setExecutionSpecificData","Reset price/mutiplier -"+FuturePriceMultiplerForBloomberg.useMultiplier());
        // Reverses the outbound scaling: with a multiplier of 100, a fill at 125.0 is reported as
        // 1.25. Price, AvgPx and LastPx are each divided and rounded to 8 decimals.
        if(FuturePriceMultiplerForBloomberg.useMultiplier())
        {
        	double multiplier=FuturePriceMultiplerForBloomberg.getMutliplier(exec);
        	
        	Log.notice( className, "setExecutionSpecificData()" , "Rounding "+(exec.Price / multiplier) + " to 8 decimals" );
        	exec.Price=Fields.format_double(exec.Price / multiplier,8);
        	exec.AvgPx=Fields.format_double(exec.AvgPx / multiplier,8);
        	exec.LastPx=Fields.format_double(exec.LastPx / multiplier,8);
        }
        
		return exec ;
	}
	
	public CancelReject setCancelRejectSpecificData( CancelReject cancelReject ) throws Exception
    {
		// Only resolves TicketID and looks up the ticket; the reject is otherwise returned
		// unchanged.
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID( cancelReject.getClOrdID() ) ;
		Ticket t = ZConnection.getTicketStore().get( cancelReject.TicketID ) ;
		if ( t != null )
		{
			t.getOrder();
		}
		else
		{
			Log.notice(getClass().getName(), "setCancelRejectSpecificData()", "outbound Ticket null for cancelReject ClOrdID "+ cancelReject.getClOrdID() );
		}
		
		return cancelReject ;
	}
	
	public String getVersion()
    {
        return "1.7_11-16-2009" ;
    }	
	
}
