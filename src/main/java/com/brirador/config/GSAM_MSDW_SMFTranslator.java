/*
 * Fills the venue security identifier on outbound new, replace and cancel messages from the shared
 * SecurityMaster singleton, and tags new and replace messages on sides "5" and "6" with
 * user-defined field 5700. Each method mutates the message it is given and returns that same
 * object.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class GSAM_MSDW_SMFTranslator extends AbstractTranslator
{
	protected SecurityMaster sm = SecurityMaster.getInstance();
	protected final String REG_SHO_VAL = "CITI";
	private final String className = "GSAM_MSDW_SMFTranslator";
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		
		// Lookup is by symbol plus suffix; when the security master has no entry, SecurityID and
		// IDSource keep whatever values the message already carried.
		Security  sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		// Side must be non-null here because equals is called on it; cancels never get field 5700.
		if (ord.Side.equals("5") || ord.Side.equals("6"))
			ord.setUserDefinedField(5700, REG_SHO_VAL);
		return ord;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		
		Security  sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		if (ord.Side.equals("5") || ord.Side.equals("6"))
			ord.setUserDefinedField(5700, REG_SHO_VAL);
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
		Security  sec = sm.getSecurity(ord.getSymbolWithSuffix());
		if (sec != null)
		{
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "1";
		}
		return ord;
	}
	
	public GSAM_MSDW_SMFTranslator ()
	{
		Log.notice(className,"constructor","version = "+getVersion());
	}

    public String getVersion() 
	{
		return "4.0.2";
    }
}
