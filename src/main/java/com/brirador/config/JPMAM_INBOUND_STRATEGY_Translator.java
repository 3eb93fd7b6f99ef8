/*
 * Adjusts messages on an inbound strategy path, editing most of them in place. Orders and replaces
 * take SendingTime as TransactTime, have currency "GBP" rewritten to "GBp", and carry Issuer in
 * user field 848. Cancels get only the time and tag 848. Executions and cancel rejects take
 * OnBehalfOfCompID from the DeliverToCompID of the inbound order found in the Inbox by TicketID,
 * and use the TicketID as their OrderID. Executions also get prices held to 8 decimals, "GBX"
 * turned into "GBp", and Symbol replaced by symbol plus suffix.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class JPMAM_INBOUND_STRATEGY_Translator extends AbstractTranslator
{
    private static final String VALID_CURRENCY = "GBp";
	private static final String INVALID_CURRENCY = "GBX";
	
//--- Members -------------------------------------------------------
	
	private static final int DECIMAL_LIMIT = 8;

//--- Constructors --------------------------------------------------

    public JPMAM_INBOUND_STRATEGY_Translator()
    {
        Log.notice(runtimeClassName, "version", getVersion());
    }

//	----------------------------------------------------------------	
    public String getVersion()
    {
        return "1.0_02-04-2009";
    }
//--- Methods -------------------------------------------------------
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		
		// Currency must not be null here, since equals is called on it. Only the exact upper-case
		// "GBP" is rewritten.
		if(ord.Currency.equals("GBP"))
		{
			ord.Currency = VALID_CURRENCY;
		}
		
		ord.setUserDefinedField(848, ord.Issuer);
		
		return ord;
		
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		
		ord.setUserDefinedField(848, ord.Issuer);
		
		return ord;
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;
		
		if(ord.Currency.equals("GBP"))
		{
			ord.Currency = VALID_CURRENCY;
		}

		ord.setUserDefinedField(848, ord.Issuer);
		return ord;
	}
	
    public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {
        Ticket inboundTicket = Inbox.getInstance().getInboundTicket(exec.TicketID);
        // Without an inbound ticket, OnBehalfOfCompID is left as it is and the other steps still
        // run.
        if(inboundTicket != null)
        {
        	// set the onBehalfOfCompID based on deliverToCompID in the inbound order 
        	exec.setOnBehalfOfCompID(inboundTicket.getOrder().getDeliverToCompID());
        }
        
        // format LastPx and AvgPx to 8 decimal places
        exec.LastPx = Fields.format_double(exec.LastPx, DECIMAL_LIMIT);
        exec.AvgPx = Fields.format_double(exec.AvgPx, DECIMAL_LIMIT);
        
        // Executions rewrite "GBX", whereas orders and replaces rewrite "GBP"; both end up as
        // "GBp". Currency must be non-null here too.
        if(exec.Currency.equals(INVALID_CURRENCY))
        {
        	exec.Currency = VALID_CURRENCY;
        }

        // The symbol and OrderID changes go onto the object copy() returns, after the in-place
        // edits above.
        exec = (Execution)exec.copy();
        exec.Symbol = exec.getSymbolWithSuffix();
        exec.setOrderID(exec.TicketID);
        
        return exec;
    }	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
    {
        Ticket inboundTicket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
        if(inboundTicket != null)
        {
            // set the onBehalfOfCompID based on the orig order's deliver to comp id
            cancelReject.setOnBehalfOfCompID(inboundTicket.getOrder().getDeliverToCompID());
        }
		cancelReject = (CancelReject)cancelReject.copy();
		cancelReject.OrderID = cancelReject.TicketID;
		return cancelReject;
    }
}
