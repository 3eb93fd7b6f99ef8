/*
 * Prepares new orders and replaces for one outbound route before the BroadCortTranslator step,
 * handling both the same way. A security master hit switches a copy to a RIC symbol, a CUSIP
 * SecurityID, IDSource "4" and no suffix. ExDestination then comes from the text after the last
 * "." of Symbol, and HandlInst is forced to "1".
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class JPMAM_FIX42_SOCGEN_DMATranslator extends BroadCortTranslator
{
//--- Members -------------------------------------------------------

	private static final String DELIM = ".";
	private final SecurityMaster sM = SecurityMaster.getInstance();
	
//--- Methods -------------------------------------------------------
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{

		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null)
		{
			ord = (ZOrder)ord.copy();
			ord.Symbol = sec.getRIC();
			ord.SecurityID = sec.getCusip();		
			ord.IDSource = "4";
			ord.SymbolSfx = "";
		}
		// Without a security hit Symbol is unchanged, so the destination comes from the symbol as
		// it arrived.
		ord.ExDestination = getStringAfterLastDelimeter(ord.Symbol, DELIM);
		ord.HandlInst = "1";
		return super.setOrderSpecificData(ord);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
		Security sec = sM.getSecurity(ord.getSymbolWithSuffix());
		if(sec != null)
		{
			ord = (OrderReplace)ord.copy();
			ord.Symbol = sec.getRIC();
			ord.SecurityID = sec.getCusip();
			ord.IDSource = "4";
			ord.SymbolSfx = "";
		}
		ord.ExDestination = getStringAfterLastDelimeter(ord.Symbol, DELIM);
		ord.HandlInst = "1";
		return super.setOrderReplaceSpecificData(ord);
	}
		
    /**
     * Returns "" when the delimiter is absent, sits first, is empty, or the input is null.
     * Otherwise it returns the trimmed text after the last delimiter, so "ABC.N" gives "N".
     */
    protected String getStringAfterLastDelimeter(String passedString, String delimeter)
    {
        String tmp = passedString == null ? "" : passedString.trim();
        
        if(delimeter.length() == 0) 
        {
        	tmp = "";
        }
        else
        {
        	int index = tmp.lastIndexOf(delimeter);
        	if(index > 0 && tmp.length() > 0)
        	{
            	tmp = tmp.substring(index+1);
        	}
        	else
        	{
        		tmp = "";
        	}
        }
        return tmp;
    }
	
	
	
}
