/*
 * Takes ExDestination for new and replace orders from the suffix after the last dot of the
 * security's RIC and marks the minimum quantity as not set (-1). It then passes the order down the
 * SSGSCO and SEDOL chain for short-sell defaults and identifier mapping. Neither this class nor
 * its SSGSCO parent overrides cancels, so cancels take the SEDOL translator's path.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class AutexDeliverToSubIDSMF_RBC42_Translator extends AutexDeliverToSub_SSGSCO_SedolTranslator
{
	protected SecurityMaster sM = SecurityMaster.getInstance();  
	private final String className = getClass().getName();
	
	public AutexDeliverToSubIDSMF_RBC42_Translator()
	{
		// getVersion dispatches to this class's override, so the notices from the SEDOL and SSGSCO
		// parent constructors also report "04212008".
		Log.notice(className, "child constructor getVersion() ", getVersion());		
	}
	
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{		
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		// With no security found, ExDestination keeps its incoming value; with a RIC that has no
		// usable dot, it becomes empty.
		if(sec != null)
		{
			// get the suffix between the last period and end of the RIC
			ord.ExDestination = getStringAfterLastDelimeter(sec.getRIC());
		}
		ord.setMinQuantity(-1.0); // mark the minimum quantity as not set
		return super.setOrderSpecificData(ord);
	}
	
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null)
		{
			ord.ExDestination = getStringAfterLastDelimeter(sec.getRIC());
		}
		
		ord.setMinQuantity(-1); // mark the minimum quantity as not set
		return super.setOrderReplaceSpecificData(ord);
	}


	private String getStringAfterLastDelimeter(String passedString)
	{
		// Example: "VOD.L" has its last dot at 3 and gives "L"; "VOD", ".L" (dot at index 0),
		// "VOD." and null each give "".
		String tmp = (passedString == null) ? "" : passedString.trim();
		int index = tmp.lastIndexOf(".");
		if(index > 0 && tmp.length() > 0)
		{
			tmp = tmp.substring(index+1);
		}
		else
		{
			tmp = "";
		}
		
		Log.notice(className, "getStringAfterLastDelimeter()", "Suffix " + tmp);
		return tmp;
	}


	
	public String getVersion() 
	{
		return "04212008";   
	}
	
}
