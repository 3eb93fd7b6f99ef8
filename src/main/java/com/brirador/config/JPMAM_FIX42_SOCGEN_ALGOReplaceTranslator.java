/*
 * Prepares new orders and replaces for one outbound route, then hands them to the
 * BroadCortTranslator versions of the same methods. Both paths look up the symbol with suffix in
 * the security master. On a hit they work on a copy whose Symbol becomes the RIC, SecurityID the
 * CUSIP, IDSource "4" and the suffix empty. ExDestination is then taken from the text after the
 * last "." of Symbol. Replaces also inherit user-defined fields 5000 to 9999 from the original
 * order held in the ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class JPMAM_FIX42_SOCGEN_ALGOReplaceTranslator extends BroadCortTranslator
{
//--- Members -------------------------------------------------------

	private static final int UDFLOWEST = 5000;
	/**
	 * Inclusive bound, so getTagsFromOrigOrder checks all 5000 tags from 5000 through 9999.
	 */
	private static final int UDFHIGHEST = 9999;  	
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

		// With no security hit no copy was made, so this write and the superclass step work on the
		// caller's own object.
		ord.ExDestination = getStringAfterLastDelimeter(ord.Symbol, DELIM);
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
		
		// copy the user defined fields from the original order
		getTagsFromOrigOrder(ord);
		
		return super.setOrderReplaceSpecificData(ord);
	}
		
	/**
	 * Each tag in the range takes the original order's value when that value is non-empty. Tags
	 * empty on the original keep whatever the replace already holds. A missing ticket or order
	 * copies nothing.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp=null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null)
		{
			ZOrder orig = t.getOrder();
			if(orig!=null)
			{
				for(int i=UDFLOWEST;i<=UDFHIGHEST;i++)
				{
					tmp = orig.getUserDefinedField(i);
					if(tmp!=null && tmp.length() > 0)ord.setUserDefinedField(i,tmp);
				}				

			}//endif
		}//endif
	}

	
    /**
     * The input is trimmed and null counts as empty. Example: "VOD.L" has its last "." at index 3
     * and gives "L"; "VOD" (index -1) and ".L" (index 0) both give "". An empty delimiter always
     * gives "".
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
