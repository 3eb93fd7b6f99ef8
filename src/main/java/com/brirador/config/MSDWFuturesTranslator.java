/*
 * Stamps futures fields onto outgoing new, replace and cancel messages, but only when the symbol's
 * last character is a digit. For those messages SecurityID becomes the symbol plus any suffix,
 * with IDSource "5". New and replace orders also get HandlInst "1" and a price snapped to the tick
 * size held in SecurityMaster. Each method edits the message it receives and returns that same
 * object; other symbols pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.math.BigDecimal;

public class MSDWFuturesTranslator extends AbstractTranslator
{
	/**
	 * Tag that Log uses to attribute the debug and error lines written by the price rounding.
	 */
	private String className = MSDWFuturesTranslator.class.getSimpleName();
	
	public MSDWFuturesTranslator()
	{
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		if(isFuture(ord.getSymbol()))
		{
			ord.SecurityType = "FUT";
			ord.SecurityID = getSymbolWithSuffix(ord);
			ord.IDSource = "5";
		}
		
		return ord;		
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		if(isFuture(ord.getSymbol()))
		{
			ord.SecurityType = "FUT";
			ord.HandlInst = "1";
			ord.SecurityID = getSymbolWithSuffix(ord);
			ord.IDSource = "5";
			// This runs after SecurityID is assigned because the tick size is looked up by that
			// symbol-with-suffix key.
			ord.Price = getOrderPriceToTickValue(ord.Price, ord.SecurityID);
		}
		
		return ord;		
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		if(isFuture(ord.getSymbol()))
		{
			ord.SecurityType = "FUT";
			ord.HandlInst = "1";
			ord.SecurityID = getSymbolWithSuffix(ord);
			ord.IDSource = "5";
			ord.Price = getOrderPriceToTickValue(ord.Price, ord.SecurityID);
		}
		
		return ord;
	}
	
	private boolean isFuture(String symbol)
	{
		// A symbol such as "ABC5" counts as a future and "ABC" does not; an empty symbol makes
		// charAt(-1) throw StringIndexOutOfBoundsException.
		if("0123456789".indexOf(symbol.charAt(symbol.length()-1))!=-1)
			return true;
		return false;
	}
	
	private double getOrderPriceToTickValue(double orderPrice, String symbol)
	{
		double tickSize;
		
		try
		{
			// A zero price skips the lookup entirely and is returned as zero.
			if(orderPrice!=0)
			{
				tickSize = SecurityMaster.getInstance().getSecurity(symbol).getTickSize();
				Log.debug(className, "getOrderPriceToTickValue", "TickSize is: " + tickSize + " for symbol " + symbol);
				// A tick size of zero or less leaves the price unchanged.
				if (tickSize>0) 
				{
					if (tickSize==1.0)
					{
						BigDecimal oneOrderPrice = new BigDecimal(orderPrice);
						// With a 1.0 tick, ties round down: 100.5 becomes 100 and 100.6 becomes
						// 101.
						BigDecimal newOrderPrice = oneOrderPrice.setScale(0, BigDecimal.ROUND_HALF_DOWN);
						
						orderPrice = newOrderPrice.intValue();
					}
					else
					{
						// If order price is less than tick value then set price to tick value.
						        	
					    if (orderPrice < tickSize)
					    {
					        // A positive price below one tick is raised to one tick, so it can
					        // never round down to zero.
					        orderPrice = tickSize;
					    }
					    	
					    // Snaps to the nearest tick multiple: 101.37 with tick 0.25 gives 405.48,
					    // which rounds to 405, giving 101.25.
					    long tmp = Math.round(orderPrice/tickSize);
					    orderPrice = (tmp * tickSize);
					}		        	
				}			
			}			
		}
		catch (Exception e) 
		{
			// Any exception lands here, including a NullPointerException if getSecurity returns
			// null, and the unrounded price is returned.
			Log.error(className, "getOrderPriceToTickValue", "Error is: " + e.getMessage());
		}
		
		return orderPrice;
	}
	
	private String getSymbolWithSuffix(SymbolMessage o)
	{
		String sws = o.Symbol;
		// Symbol "ABC" with suffix "X" gives "ABC.X"; a null or empty suffix leaves just "ABC".
		if(o.SymbolSfx != null && o.SymbolSfx.length()!=0)
			sws = sws+"."+o.SymbolSfx;
		return sws;
	}
}
