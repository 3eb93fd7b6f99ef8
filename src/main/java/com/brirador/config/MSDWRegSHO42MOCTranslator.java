/*
 * Forces new and replace orders to OrdType "5" and routes all three message types by the
 * security's exchange code. A Side of "5" or "6", the FIX short-sell values, adds user field 5700
 * with value "DBSI" first. Unlike the RIC variant, no SecurityID or IDSource is set. TransactTime
 * always copies SendingTime, and cancels have CxlType cleared.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MSDWRegSHO42MOCTranslator extends AbstractTranslator
{

	/**
	 * Tag number and value written as a user-defined field on short-sell sides.
	 */
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "DBSI";
	private SecurityMaster sm = SecurityMaster.getInstance();
	
	public MSDWRegSHO42MOCTranslator() 
	{
		super();
		// Logs a fixed version string when the translator is created.
		Log.notice(this.getClass().getName(), "MSDWRegSHO42MOCTranslator()", "Version 4.0 06/29/2007");
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// A null Side would throw here, before any other field is changed.
		if  (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
		  ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		ord.OrdType = "5";
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if(security!=null)
		{
			String exchange = security.getExchange();
			if(exchange!=null && exchange.length()>0)
			{
				// "UP" routes to "ARCA", "UN" to "DOT", and "UW", "UQ", "UR" or "UT" to "NSDQ";
				// other codes keep the existing TargetSubID.
				if(exchange.equals("UP"))		
					ord.TargetSubID = "ARCA";
				else if (exchange.equals("UN"))
					ord.TargetSubID = "DOT";
				else if (exchange.equals("UW")||exchange.equals("UQ")||
					exchange.equals("UR")||exchange.equals("UT"))
					ord.TargetSubID = "NSDQ";
			}
		}
		// TransactTime is set even when the security lookup returns null.
		ord.TransactTime = ord.SendingTime;
				
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		if  (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
			// Cancels of short sells carry the same 5700 field as the order they cancel.
			ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if(security!=null)
		{
			String exchange = security.getExchange();
			if(exchange!=null && exchange.length()>0)
			{
				if(exchange.equals("UP"))		
					ord.TargetSubID = "ARCA";
				else if (exchange.equals("UN"))
					ord.TargetSubID = "DOT";
				else if (exchange.equals("UW")||exchange.equals("UQ")||
					exchange.equals("UR")||exchange.equals("UT"))
					ord.TargetSubID = "NSDQ";
			}
		}
		ord.TransactTime = ord.SendingTime;		
		
		// CxlType is set to an empty string on every cancel.
		ord.CxlType = "";
		
		return ord;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Translating a new order");
		if  (ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6"))
		{
		  ord.setUserDefinedField(REG_SHO_TAG, REG_SHO_VAL);
		}   
		// New orders get OrdType "5" after the short-sell field is added, on the same terms as
		// replaces.
		ord.OrdType = "5";
				
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if(security!=null)
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Exchange value is "+security.getExchange());
			String exchange = security.getExchange();
			if(exchange!=null && exchange.length()>0)
			{
				// Routing uses the same exchange code table as replace and cancel.
				if(exchange.equals("UP"))		
					ord.TargetSubID = "ARCA";
				else if (exchange.equals("UN"))
					ord.TargetSubID = "DOT";
				else if (exchange.equals("UW")||exchange.equals("UQ")||
					exchange.equals("UR")||exchange.equals("UT"))
					ord.TargetSubID = "NSDQ";
			}
		}
		ord.TransactTime = ord.SendingTime;		
		
		return ord;
	}
	
}
