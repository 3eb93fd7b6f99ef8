/*
 * Converts outbound orders and replaces priced in GBP into GBp by multiplying Price, StopPx and
 * PegDifference by 100. Executions in GBp or GBX are converted back to GBP with a factor of 0.01,
 * and LastPx and AvgPx are scaled too. Every result is rounded to a decimal count taken from the
 * input, so scaling adds no floating-point noise. Both directions share the decimalpoints field,
 * which is overwritten before each use. Cancels pass straight to BarclaysDMATranslator.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BarclaysPenceTranslator extends BarclaysDMATranslator
{


	public BarclaysPenceTranslator()
	{
		Log.notice(runtimeClassName,"version",getVersion());
	}
	
	@Override
	public String getVersion()
	{
		return "1.1_08-17-2010";
	}

	/**
	 * Scratch value reassigned immediately before every format_double call; no value is carried
	 * from one field or call to the next.
	 */
	protected int decimalpoints = 0;
	
	/**
	 * Locale.ROOT fixes the decimal separator as '.', which getNumOfDecimals searches for. Up to
	 * 20 fraction digits are kept, and trailing zeros are dropped.
	 */
	private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#.####################", DecimalFormatSymbols.getInstance(Locale.ROOT));
	
	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception
	{
		order = (ZOrder)order.copy();
		// Only an exact "GBP", after trimming, is converted. Any other currency, or null, passes
		// through unscaled.
		if ( order.Currency != null && order.Currency.trim().equals("GBP") )
		{
			order.Currency = "GBp";
			if ( order.Price > 0)
			{			
				decimalpoints = getNumOfDecimals(order.Price);
				// Worked example: 1.2345 has 4 decimals, 1.2345 * 100 is about 123.45, and
				// rounding to 4 places gives 123.45.
				order.Price = format_double( order.Price * 100, decimalpoints );
			}			
			if ( order.StopPx > 0)
			{
				decimalpoints = getNumOfDecimals(order.StopPx);
				order.StopPx = format_double( order.StopPx * 100, decimalpoints );
			}
			// Unlike the prices, PegDifference may be negative. NaN and zero are left alone.
			if ( !Double.isNaN(order.PegDifference) && order.PegDifference != 0)
			{
				decimalpoints = getNumOfDecimals(order.PegDifference);
				order.PegDifference = format_double( order.PegDifference * 100, decimalpoints );
			}
		}
		return super.setOrderSpecificData( order );
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ord ) throws Exception
	{ 
		ord = (OrderReplace)ord.copy();
		if ( ord.Currency != null && ord.Currency.trim().equals("GBP") )
		{
			ord.Currency = "GBp";
			if ( ord.Price > 0)
			{
				decimalpoints = getNumOfDecimals(ord.Price);
				ord.Price = format_double( ord.Price * 100, decimalpoints );
			}			
			if ( ord.StopPx > 0)
			{
				decimalpoints = getNumOfDecimals(ord.StopPx);
				ord.StopPx = format_double( ord.StopPx * 100, decimalpoints );
			}
			if ( !Double.isNaN(ord.PegDifference) && ord.PegDifference != 0)
			{
				decimalpoints = getNumOfDecimals(ord.PegDifference);
				ord.PegDifference = format_double( ord.PegDifference * 100, decimalpoints );
			}
		}
		
		return super.setOrderReplaceSpecificData( ord ); 
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception
	{ 
		return super.setOrderCancelSpecificData( ord ); 
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
    {

		String key = exec.getIncomingTicketIdMapKey();
		exec.TicketID =TicketIDMapper.getInstance().getOutboundOrderTicketID(key);   
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null)
		{
			Log.error(runtimeClassName, "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder orig = (ZOrder) t.getOrder();
		// Only GBp or GBX fills for a known order are scaled back. A missing ticket returns the
		// execution early, without calling the parent.
		if ( orig != null && exec.Currency != null && ( exec.Currency.trim().equals("GBp") || exec.Currency.trim().equals("GBX") ) )
		{
			exec.Currency = "GBP";	
			if ( exec.Price > 0)
			{
				// getNumOfDecimals(.01) is 2 ("0.01"). So 123.45 keeps 2 + 2 = 4 places, and
				// 123.45 * .01 rounds to 1.2345.
				decimalpoints = getNumOfDecimals(exec.Price)+getNumOfDecimals(.01);
				exec.Price = format_double( exec.Price * .01, decimalpoints );
			}
			
			if ( exec.StopPx > 0)
			{
				decimalpoints = getNumOfDecimals(exec.StopPx)+getNumOfDecimals(.01);
				exec.StopPx = format_double( exec.StopPx * .01, decimalpoints );
			}
			
			if ( !Double.isNaN(exec.PegDifference) && exec.PegDifference != 0)
			{
				decimalpoints = getNumOfDecimals(exec.PegDifference)+getNumOfDecimals(.01);
				exec.PegDifference = format_double( exec.PegDifference * .01, decimalpoints );
			}
			
			if ( exec.LastPx > 0)
			{
				decimalpoints = getNumOfDecimals(exec.LastPx)+getNumOfDecimals(.01);
				exec.LastPx = format_double( exec.LastPx * .01, decimalpoints );
			}
			
			if ( exec.AvgPx > 0)
			{
				decimalpoints = getNumOfDecimals(exec.AvgPx)+getNumOfDecimals(.01);
				exec.AvgPx = format_double( exec.AvgPx * .01, decimalpoints );
			}
		}
		return super.setExecutionSpecificData( exec);
    }
	
	private double format_double(double price, int nDecimals)
	{
	    // A negative count returns the price unrounded.
	    if (nDecimals <= -1)
	        return price;
	    double val = Math.pow(10,nDecimals);
	    // Math.round returns a long, and dividing by the double restores the fraction. For
	    // example, 123.4500001 with 4 places becomes 1234500 / 10000 = 123.45.
	    return Math.round(price * val) / val;
	}
	
	/**
	 * This method returns the number of decimals in a price
	 */
	private int getNumOfDecimals(double price)
	{
		// For example, 100.0 formats as "100" and returns 0, and 1.2345 formats as "1.2345" and
		// returns 4.
		String tickString = PRICE_FORMAT.format(price);
		if (tickString.indexOf('.') < 0)
		{
			return 0;
		}
		return tickString.substring(tickString.indexOf('.')).length() -1;
	}
}
