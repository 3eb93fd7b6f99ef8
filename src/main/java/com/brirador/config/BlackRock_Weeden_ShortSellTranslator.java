/*
 * Marks short-sell orders and their replaces as not needing a locate and stamps user-defined field
 * 5700 with the locate broker configured for the order's destination, then hands the message to
 * the parent translator. Cancels pass straight through to the parent.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Map;
import java.util.Properties;

public class BlackRock_Weeden_ShortSellTranslator extends Autex42_PRIN_SecurityID_Translator
{
	private String className=this.getClass().getName();
	/**
	 * Instance field kept across calls, so when no server settings are found the broker map from
	 * an earlier call is reused.
	 */
	private Properties locateBroker;
	Map serverSettings;
	/**
	 * User-defined field that receives the locate broker name.
	 */
	private int TAG = 5700;
	
	public BlackRock_Weeden_ShortSellTranslator()
	{
	  Log.notice(className,"getVersion() " , this.getVersion());
	}
	public String getVersion() {
       return "1.0.1_06-16-2010";
    }


	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		try
		{
			// Sides "5" and "6" are the FIX short-sell sides; other sides go to the parent
			// untouched.
			if(order.Side.equals("5") || order.Side.equals("6"))
			{
				order.LocateReqd ="N";
				// Settings are looked up per call using the logged-in user's sub ID.
				serverSettings = ApplicationProperties.getInstance().getEffectiveData(ZConnection.getInstance().getUserProfile().getSubId());
				if(serverSettings != null)
					locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
				if(locateBroker != null)
				{
					order.setUserDefinedField(TAG,locateBroker.getProperty(order.getDestinationName()));
				}
			}
		}
		catch(Exception e)
		{
			// Any failure is logged at info level only, and the order still goes to the parent.
			Log.info(this.getClass().getName(), "Exception: ", e.getMessage());
		}
		return super.setOrderSpecificData(order);

	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		try
		{
			if(ord.Side.equals("5") || ord.Side.equals("6"))
			{
				ord.LocateReqd="N";
				serverSettings = ApplicationProperties.getInstance().getEffectiveData(ZConnection.getInstance().getUserProfile().getSubId());
				if(serverSettings != null)
					locateBroker = (Properties)serverSettings.get("LOCATE_BROKER");
				if(locateBroker != null)
					ord.setUserDefinedField(TAG,locateBroker.getProperty(ord.getDestinationName()));
			}
			
		}
		catch(Exception e)
		{
			Log.info(this.getClass().getName(), "Exception: ", e.getMessage());
		}
		return super.setOrderReplaceSpecificData(ord);

	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{

		return super.setOrderCancelSpecificData(order);
	}
}
