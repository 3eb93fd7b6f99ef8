package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Sets Rule80A to blank for security type 2, then defers to H_GSFuturesV2Translator.
 */
public class I_GSFuturesV2Translator
	extends H_GSFuturesV2Translator
{
	private final String className = getClass().getName();

	/**	
	* Returns the Inbound GSFutures version.
	*
	* @return Returns the Inbound GSFutures version.
	*/
	public String getVersion()
	{
		return "4.0_2";
	}	

	public I_GSFuturesV2Translator()
	{
		Log.notice(className, "constructor getVersion() ", getVersion());
	}

	/**
	 * Sets the Rule80A to blank if the security type is 2
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord)
    throws Exception
	{
		// A symbol with no security leaves Rule80A unchanged.
		Security sec= sm.getSecurity(ord.getSymbolWithSuffix());					
		if (sec != null)
		{
			int secType = sec.getSecurityType();					
			if (secType==2)					
			{
				// Blanked before the base class runs, so it sees the empty value.
				ord.Rule80A = "";
			}
		}
		
		return super.setOrderSpecificData(ord);
	}
	
	/**
	 * Sets the Rule80A to blank if the security type is 2
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
    throws Exception
	{
		Security sec= sm.getSecurity(ord.getSymbolWithSuffix());					
		if (sec != null)
		{
			int secType = sec.getSecurityType();					
			if (secType==2)					
			{
				ord.Rule80A = "";
			}
		}
		
		return super.setOrderReplaceSpecificData(ord);
	}
}
