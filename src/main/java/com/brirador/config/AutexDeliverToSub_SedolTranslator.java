/*
 * Replaces SecurityID with the SEDOL column value and sets IDSource to "2" on new, replace and
 * cancel orders whose symbol is in the security master, then calls the parent DeliverToSubID 4.2
 * handling. The subclasses shown here run their own adjustments before calling these methods, so
 * the order arrives already changed. Orders with unknown symbols pass through unmodified.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

public class AutexDeliverToSub_SedolTranslator extends AutexDeliverToSubID42Translator
{

	/**
	 * Holds the runtime class name, so notices from this constructor name the subclass being
	 * built.
	 */
	private final String className = getClass().getName();
	
	
	
	public AutexDeliverToSub_SedolTranslator()
	{
		Log.notice(className, "child constructor getVersion() ", getVersion());
	}
	
	
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		// The lookup only decides whether mapping happens; the SEDOL value itself comes from
		// TranslatorUtil, which is given both the security and the same key.
		Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
		if(security != null)
		{
			String sedol = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
			// The value is assigned as returned, and IDSource becomes "2" whenever a security
			// exists.
			ord.SecurityID = sedol;
			ord.IDSource = "2";
		}
		return super.setOrderSpecificData(ord);		
	}


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
        if(security != null)
        {
			String sedol = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID = sedol;
            ord.IDSource = "2";
        }
		return super.setOrderReplaceSpecificData(ord);
	}

	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
        Security security = SecurityMaster.getInstance().getSecurity(ord.getSymbolWithSuffix());
        if(security != null)
        {
			String sedol = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
            ord.SecurityID = sedol;
            ord.IDSource = "2";
        }
		return super.setOrderCancelSpecificData(ord);
	}

	
	public String getVersion() 
	{
		return "04112008";   
	}


}
