/*
 * Sets IDSource "8" on outbound futures orders, replaces and cancels, and can apply a price
 * multiplier supplied by FuturePriceMultiplerForBloomberg. When useMultiplier() is true, outbound
 * prices are multiplied and incoming execution prices are divided by the same per-message factor,
 * so the two directions undo each other. Results are rounded to 8 decimals, and every message is
 * then passed on to BarclaysFuturesTranslator.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.FuturePriceMultiplerForBloomberg;
import com.brirador.utils.Log;

public class BarclaysFuturesXTPTranslator extends BarclaysFuturesTranslator {

	@Override
    public TicketMessage setOrderReplaceSpecificData( OrderReplace ordReplace ) throws Exception
    {
		// Subclasses that run their own logic after this super call may overwrite this value, as
		// the RIC translators do with "5".
		ordReplace.IDSource = String.valueOf(8 );
		Log.notice(this.getClass().getName(),"setOrderReplaceSpecificData","Check for price mutiplier -"+FuturePriceMultiplerForBloomberg.useMultiplier());
		if(FuturePriceMultiplerForBloomberg.useMultiplier())
		{
			double multiplier= FuturePriceMultiplerForBloomberg.getMutliplier(ordReplace);
			// Worked example: with multiplier 100, a price of 1.5 goes out as 150.0. Rounding to 8
			// decimals drops the floating-point noise from the multiplication.
			double finalPrice = multiplier * ordReplace.Price;
			ordReplace.Price = Fields.format_double( finalPrice, 8); // rounded to 8 decimals
		}
		return super.setOrderReplaceSpecificData( ordReplace );
    }
    
	
	@Override
    public TicketMessage setOrderCancelSpecificData( OrderCancel ordCancel ) throws Exception
    {
    	ordCancel.IDSource=String.valueOf(8);
		Log.notice(this.getClass().getName(),"setOrderCancelSpecificData","Check for price mutiplier -"+FuturePriceMultiplerForBloomberg.useMultiplier());
		if(FuturePriceMultiplerForBloomberg.useMultiplier())
		{
			double multiplier= FuturePriceMultiplerForBloomberg.getMutliplier(ordCancel);
			// Cancels have their Price scaled the same way, so the value sent matches the scaled
			// price of the order being cancelled.
			double finalPrice = multiplier * ordCancel.Price;
			ordCancel.Price = Fields.format_double( finalPrice, 8); // rounded to 8 decimals
		}
		return super.setOrderCancelSpecificData( ordCancel );
    }

	@Override
	public TicketMessage setOrderSpecificData( ZOrder order) throws Exception
    {
		order.IDSource=String.valueOf(8);
		Log.notice(this.getClass().getName(),"setOrderSpecificData","Check for price mutiplier -"+FuturePriceMultiplerForBloomberg.useMultiplier());
		if(FuturePriceMultiplerForBloomberg.useMultiplier())
		{
			double multiplier= FuturePriceMultiplerForBloomberg.getMutliplier(order);
			double finalPrice = multiplier * order.Price;
			order.Price = Fields.format_double( finalPrice, 8); // rounded to 8 decimals
		}
		 return super.setOrderSpecificData( order);
	    }
	@Override
	public String getVersion() {
		return "03172009-01";
	}
	
	
	@Override
	public TicketMessage setExecutionSpecificData(Execution  exec) throws Exception
	{
		// Inverse of the outbound scaling: a fill at 150.0 with multiplier 100 comes back as
		// Price, AvgPx and LastPx of 1.5. The log shows the value before rounding.
		if(FuturePriceMultiplerForBloomberg.useMultiplier())
		{
			double multiplier= FuturePriceMultiplerForBloomberg.getMutliplier(exec);
			Log.notice(getClass().getName(), "setExecutionSpecificData()", "Rounding "+ 
					exec.Price/multiplier +" to " + 8 + " decimals");
			exec.Price = Fields.format_double( exec.Price/multiplier,8);
			exec.AvgPx= Fields.format_double( exec.AvgPx/multiplier,8);
			exec.LastPx= Fields.format_double( exec.LastPx/multiplier,8);
		}
		return  super.setExecutionSpecificData( exec );
	}
}
