/*
 * Turns new and replace orders into OrdType "5", which FIX 4.2 defines as market on close. All
 * three message types look up the symbol-with-suffix in SecurityMaster. When the security is
 * found, its exchange code picks the TargetSubID and its RIC becomes SecurityID with IDSource "5".
 * TransactTime is always copied from SendingTime, and cancels also get CxlType cleared.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class MSDWRegSHO42MOCRICTranslator extends AbstractTranslator
{

	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL = "DBSI";
	private SecurityMaster sm = SecurityMaster.getInstance();
	
	public MSDWRegSHO42MOCRICTranslator() 
	{
		super();
		// Logs a fixed version string when the translator is created.
		Log.notice(this.getClass().getName(), "MSDWRegSHO42MOCTranslator()", "Version 4.0 06/29/2007");
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		// The order type is forced before the lookup, so it applies even when no security is
		// found.
		ord.OrdType = "5";
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if(security!=null)
		{
			String exchange = security.getExchange();
			if(exchange!=null && exchange.length()>0)
			{
				// Exchange code "UP" maps to "ARCA", "UN" to "DOT", and "UW", "UQ", "UR" or "UT"
				// to "NSDQ"; any other code leaves TargetSubID as it was.
				if(exchange.equals("UP"))		
					ord.TargetSubID = "ARCA";
				else if (exchange.equals("UN"))
					ord.TargetSubID = "DOT";
				else if (exchange.equals("UW")||exchange.equals("UQ")||
					exchange.equals("UR")||exchange.equals("UT"))
					ord.TargetSubID = "NSDQ";
			}
			
		    // SecurityID takes whatever getRIC returns whenever the security is found.
		    ord.SecurityID = security.getRIC();
		    ord.IDSource = "5";
		    
		}
		
		// This runs whether or not the security was found.
		ord.TransactTime = ord.SendingTime;
				
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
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
			
		  ord.SecurityID = security.getRIC();
		  ord.IDSource = "5";
		}
		
		ord.TransactTime = ord.SendingTime;		
		
		// CxlType is set to an empty string on every cancel.
		ord.CxlType = "";
		
		return ord;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Translating a new order");
		// New orders are forced to OrdType "5" on the same terms as replaces.
		ord.OrdType = "5";
				
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if(security!=null)
		{
			Log.notice(this.getClass().getName(), "setOrderSpecificData()", "Exchange value is "+security.getExchange());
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
		    
		    // The RIC is copied on the same terms as in replace and cancel.
		    ord.SecurityID = security.getRIC();
		    ord.IDSource = "5";
		}
		ord.TransactTime = ord.SendingTime;		
		
		return ord;
	}
	
}
