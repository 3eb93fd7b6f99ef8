/*
 * Puts the security master's RIC into SecurityID, with IDSource "5", on outbound new, cancel and
 * replace messages whose symbol is known, then hands each to the parent translator. New orders and
 * replaces also force HandlInst to "1"; cancels do not.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class LGIM_MS_ALGO_Translator extends BroadCortTranslator {
	protected SecurityMaster sM;
	
	public LGIM_MS_ALGO_Translator() {
		super();
		sM = SecurityMaster.getInstance();
		Log.notice(runtimeClassName, "getVersion() ",getVersion());
	}

	public String getVersion() {
		return "1.0_05-28-2009";
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{		

		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null){
			// Any non-null Security overwrites SecurityID with whatever getRIC returns, even null
			// or blank.
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		ord.HandlInst ="1";
		return super.setOrderSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null){
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null){			
			ord.SecurityID = sec.getRIC();
			ord.IDSource = "5";
		}
		ord.HandlInst ="1";
		return super.setOrderReplaceSpecificData(ord);
	}
}
