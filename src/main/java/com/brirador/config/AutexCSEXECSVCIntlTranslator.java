/*
 * Adds a RIC identifier ahead of the EXECSVC routing done by AutexCSEXECSVCTranslator. Each of the
 * three message types looks up its symbol with suffix in the SecurityMaster singleton, puts the
 * security's RIC into SecurityID when one is found, and then sets IDSource to "5" before
 * delegating.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class  AutexCSEXECSVCIntlTranslator extends AutexCSEXECSVCTranslator
{

public TicketMessage	setOrderSpecificData(	ZOrder ord) throws Exception
	{
	   Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
	   // With no security found, SecurityID is left as it came in, while IDSource still becomes
	   // "5" on the next step.
	   if (security != null)
	   {
		  ord.SecurityID = security.getRIC();
	   }
	   ord.IDSource = "5";
	   return super.setOrderSpecificData(ord);
	}

	public TicketMessage	setOrderReplaceSpecificData(	OrderReplace ord) throws Exception
	{
	   Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
	   if (security != null)
	   {
		  ord.SecurityID = security.getRIC();
	   }
	   ord.IDSource = "5";
	   return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage	setOrderCancelSpecificData(	OrderCancel ord) throws Exception
	{
	   Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
	   if (security != null)
	   {
		  ord.SecurityID = security.getRIC();
	   }
	   ord.IDSource = "5";
	   return super.setOrderCancelSpecificData(ord);
	}



}//class
