/*
 * Prepares outbound new, replace and cancel orders and inbound executions for one route. Each
 * order method first lets the parent translator fill in its fields, then works on a copy of the
 * result. On that copy it swaps the user in SenderSubID for an ID from a per-destination mapping,
 * blanks Symbol and SymbolSfx, and tags field 5700 with "BEST". New and replace orders also have
 * Price, and StopPx for types "3" and "4", snapped to the security's tick size before the symbol
 * fields are blanked. Executions get TargetSubID back from the stored ticket of the original
 * order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Properties;

public class BearBNSDPTRRICTranslator extends GsatSecurityTranslator
{

	private final int BEST_TAG = 5700;
	private final String BEST = "BEST";
	private final String VERSION = "BearT1.3-03.12.09";
	private final String CLASS_NAME = "BearBNSDPTRRICTranslator";
	private final ApplicationProperties _props = ApplicationProperties.getInstance();
	/**
	 * Application data under "GLOBAL", read once in the constructor. It stays null if loading
	 * fails, and every setSenderSubID lookup then throws and is caught.
	 */
	private Map duMap;

	public BearBNSDPTRRICTranslator()
	{
		try
		{
			duMap = _props.getEffectiveData("GLOBAL");
			if(duMap==null)
				Log.error(CLASS_NAME, "constructor", "Failed to load application_property");
		}
		catch(Exception e)
		{
			Log.error(CLASS_NAME, "constructor", "Failed to load application_property", e);
		}
	}

	/**
	 * Replaces SenderSubID with the trimmed value mapped to it in the Properties stored under
	 * "NewDptrValidator." plus the destination name. The two checks only log. When the mapping or
	 * value is missing, the lookup or trim throws, the exception is logged, and SenderSubID keeps
	 * its old value.
	 */
	private void setSenderSubID(Message copy)
	{
		try
		{
			Properties props = (Properties) duMap.get("NewDptrValidator."+copy.getDestinationName());
			if(!props.containsKey(copy.SenderSubID))
			{
			    Log.error(CLASS_NAME, "setSenderSubID", "For destination "+copy.getDestinationName() +" "+copy.SenderSubID +" is missing in the mapping file");
			}
			if(props.getProperty(copy.SenderSubID)==null || "".equals(props.getProperty(copy.SenderSubID)))
			{
			    Log.error(CLASS_NAME, "setSenderSubID", "For destination "+copy.getDestinationName() +" "+copy.SenderSubID +" doesn't have matching value in the mapping file");
			}
			Log.notice(CLASS_NAME, "setSenderSubID", "For destination "+copy.getDestinationName()+" "+" Order's user = "+copy.SenderSubID +" ID from Map = "+props.getProperty(copy.SenderSubID));			
			copy.SenderSubID = props.getProperty(copy.SenderSubID).trim();
		}
		catch(Exception e)
		{
			Log.error(CLASS_NAME, "setSenderSubID", e);
		}			
	}

	/**
	 * Maps this execution to its outbound ticket ID, fetches that ticket from the connection's
	 * store and echoes its SenderSubID as TargetSubID; no exception is caught here.
	 */
	private void setTargetSubID(Execution execution)
	{
	    String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getOutgoingTicketIdMapKey());
	    Ticket ticket = (Ticket) ZConnection.getTicketStore().get(ticketID);
		execution.TargetSubID = ticket.getSenderSubID();	    
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception 
	{		
		Log.info(CLASS_NAME, "setOrderSpecificData", "Entered Time: " + System.currentTimeMillis()); 
		// Cleared before the parent runs; the edits below go to a copy of what the parent
		// returned.
		ord.TransactTime = "";
		ord = (ZOrder) super.setOrderSpecificData(ord);
		ord = (ZOrder) ord.copy();
		
		setSenderSubID(ord);

		// Read before Symbol and SymbolSfx are blanked below, since it keys the tick size lookup.
		String symbol = ord.getSymbolWithSuffix();

		ord.Price = getOrderPriceToTickValue(ord.Price, symbol);

		// stop and stop-limit orders also carry a stop price to round
		String type = ord.OrdType;
		if(type.equals("3") || type.equals("4") )
		{
			ord.StopPx = getOrderPriceToTickValue(ord.StopPx, symbol);
		}
		ord.Symbol = "";
		ord.SymbolSfx = "";

		ord.LocateReqd = "N";
		
		ord.setUserDefinedField(BEST_TAG, BEST);

		Log.info(CLASS_NAME,
				 "setOrderSpecificData",
				 "Exit Time: " + System.currentTimeMillis()); 
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		ord.TransactTime = "";
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		ord = (OrderReplace) ord.copy();
		
		setSenderSubID(ord);

		String symbol = ord.getSymbolWithSuffix();

		ord.Price = getOrderPriceToTickValue(ord.Price, symbol);

		String type = ord.OrdType;
		if(type.equals("3") || type.equals("4") )
		{
			ord.StopPx = getOrderPriceToTickValue(ord.StopPx, symbol);
		}
		ord.Symbol = "";
		ord.SymbolSfx = "";
		
		ord.LocateReqd = "N";
		
		ord.setUserDefinedField(BEST_TAG, BEST);		
		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		ord.TransactTime = "";
		ord.CxlType = "";
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		ord = (OrderCancel) ord.copy();
		
		setSenderSubID(ord);

		ord.Symbol = "";
		ord.SymbolSfx = "";
		
		ord.setUserDefinedField(BEST_TAG, BEST);		
		return ord;
	}

	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
	{
		setTargetSubID(execution);
		execution.IDSource = "5";
		execution.SecurityID = execution.getSymbolWithSuffix();
		execution.TransactTime = "";
		return execution;
	}

	/**
	 * Snaps a non-zero price to the symbol's tick. With a tick of exactly 1 the price is rounded
	 * half-down to a whole number, e.g. 101.5 becomes 101. Otherwise a price under one tick is
	 * raised to one tick and then rounded to the nearest multiple, e.g. tick 0.05 and 10.12 gives
	 * round(202.4) = 202, so 10.10 in double arithmetic. A zero price, a non-positive tick or any
	 * exception leaves the price as passed in.
	 */
	private double getOrderPriceToTickValue(double orderPrice, String symbol)
	{
		try
		{
			Log.info("BearBNSDPTRRICTranslator", "getOrderPriceToTickValue", "Translator version is: " + VERSION);
			if(orderPrice != 0)
			{
				double tickSize = SecurityMaster.getInstance().getSecurity(symbol).getTickSize();
				if(tickSize > 0)
				{
					if	(tickSize ==1)
					{    		        
       						BigDecimal oneOrderPrice = new BigDecimal(orderPrice);
       						BigDecimal newOrderPrice = oneOrderPrice.setScale(0, BigDecimal.ROUND_HALF_DOWN);
       						orderPrice = newOrderPrice.intValue();   		        
					}    
                        else
					{
						if(orderPrice<tickSize)
						{
							orderPrice = tickSize;
						}
					    long tmp = Math.round(orderPrice/tickSize);
						orderPrice = tmp * tickSize;
					}
				}
			}
		}
		catch(Exception e)
		{
			Log.error("BearBNSDPTRRICTranslator", "getOrderPriceToTickValue", "Error is: " + e.getMessage());
		}
		return orderPrice;
	}
}
