/*
 * Rewrites outbound orders, replaces and cancels on the object returned by copy(). Each one has
 * its suffix folded into Symbol and SymbolSfx blanked, and orders and replaces also have their
 * OrdType rewritten. Inbound executions get their TicketID mapped back through TicketIDMapper.
 * When the ticket store holds that ticket, the stored order's full symbol is put back on the
 * execution.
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
import com.brirador.utils.Log;

public class SungardFix40ReportingTranslator extends AbstractTranslator
{
	private final int ORIG_CLORID_TAG = 7999;

	public SungardFix40ReportingTranslator()
	{
		Log.notice( this.getClass().getName(), "subclass getVersion() ", this.getVersion() );
	}

	public String getVersion()
	{
		return "4.0_4";
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{
		ord = (OrderReplace)ord.copy(); // Make a copy
		// Folding the suffix into Symbol sends the symbol as a single field;
		// setExecutionSpecificData later rebuilds it from the stored order rather than from this
		// message.
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		modifyOrderReplace(ord);
		
		return ord;		
	}
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{
		ord = (OrderCancel)ord.copy(); // Make a copy
		ord.Symbol = ord.getSymbolWithSuffix();
		ord.SymbolSfx = "";
		return ord;
	}
	
    public TicketMessage setOrderSpecificData( ZOrder ord) throws Exception
    {
    	ord = (ZOrder)ord.copy(); // Make a copy
    	ord.Symbol = ord.getSymbolWithSuffix();
    	ord.SymbolSfx = "";
    	modifyZOrder(ord);
    	return ord;    	    	
    }
    
    public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception
    {
    	// Maps the incoming key to the outbound ticket ID; the ticket-store lookup below needs
    	// this assignment first.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	
    	// Restore the full symbol from the outbound order
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	// With no stored ticket the execution keeps the symbol it arrived with.
    	if ( t!= null )
    		exec.Symbol = t.getOrder().getSymbolWithSuffix();
    	return exec;
    }
    
    // Modify ordtype=5 to 1 with tif=7
    // Modify ordtype=B to 2 with tif=7
	protected void modifyZOrder(ZOrder ord)
	{
		if ( ord == null )
			return;
			
		String ordType = ord.OrdType;
		if ( ordType == null )
			return;
		
		// OrdType 5 becomes 1 and B becomes 2, each with TimeInForce 7; any other value leaves
		// both fields untouched.
		if ( ordType.equals("5") )
		{
			ord.OrdType = "1";
			ord.TimeInForce = "7";
		}
		else
		 if ( ordType.equals("B") )
		{
			ord.OrdType = "2";
			ord.TimeInForce = "7";
		}
	}

	/**
	 * Same mapping as modifyZOrder, applied to replaces; cancels get no OrdType change.
	 */
	protected void modifyOrderReplace(OrderReplace ord)
	{
		if ( ord == null )
			return;
			
		String ordType = ord.OrdType;
		if ( ordType == null )
			return;
		
		
		if ( ordType.equals("5") )
		{
			ord.OrdType = "1";
			ord.TimeInForce = "7";
		}
		else
		 if ( ordType.equals("B") )
		{
			ord.OrdType = "2";
			ord.TimeInForce = "7";
		}
	}

}
