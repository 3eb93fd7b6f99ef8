/*
 * Adjusts new orders and replaces by moving a peg offset into a user-defined field and clearing
 * one standard field chosen by which control tag is set. Replaces also inherit TimeInForce from
 * the order in the ZConnection ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class BRUTTranslator extends AbstractTranslator {

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	// For a peg order the offset moves into field 9374 and PegDifference becomes NaN.
    	// String.valueOf never gives an empty string, so 9374 is then set; if none of 9301 to 9307
    	// is set, the chain below clears ForexReq.
    	if(ord.OrdType.equals("P"))
    	{
    		ord.setUserDefinedField(9374, String.valueOf(ord.PegDifference));
		    ord.PegDifference = Double.NaN;    	
    	}

        // When the ticket is found, the replace takes TimeInForce from the original order; with no
        // ticket it keeps its own.
        Ticket t = ZConnection.getTicketStore().get(ord.getTicketID());
        if(t != null)
            ord.TimeInForce = t.getOrder().TimeInForce;
        // Only the first set tag in this order has an effect. If both 9301 and 9303 are set, only
        // Rule80A is cleared and HandlInst stays.
        if(validateTag(9301,ord))
        	ord.Rule80A = null;    	
        else if(validateTag(9302,ord))
        	ord.SymbolSfx = null;
        else if(validateTag(9303,ord))
        	ord.HandlInst = null;
        else if(validateTag(9306,ord))
        	ord.ListID = null;
        else if(validateTag(9307,ord))
        	ord.ExDestination = null;
        else if(validateTag(9374,ord))
        	ord.ForexReq = null;
        else if(validateTag(9373,ord))
        	ord.setUserDefinedField(119, null);
        else if(validateTag(9323,ord))
        	ord.StopPx = Double.NaN;
        else if(validateTag(9887,ord))
        	ord.Currency = null;        	
        else if(validateTag(9375,ord))
        	ord.FutSettDate = null;
        else if(validateTag(9376,ord))
        	ord.SettlCurrency = null;        	
        return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {

    	if(ord.OrdType.equals("P"))
    	{
    		ord.setUserDefinedField(9374, String.valueOf(ord.PegDifference));
		    ord.PegDifference = Double.NaN;    	
    	}
        if(validateTag(9301,ord))
        	ord.Rule80A = null;    	
        else if(validateTag(9302,ord))
        	ord.SymbolSfx = null;
        else if(validateTag(9303,ord))
        	ord.HandlInst = null;
        else if(validateTag(9306,ord))
        	ord.setUserDefinedField(66,"");
        else if(validateTag(9307,ord))
        	ord.ExDestination = null;
        else if(validateTag(9374,ord))
        	ord.ForexReq = null;
        else if(validateTag(9373,ord))
        	ord.setUserDefinedField(119, null);
        else if(validateTag(9323,ord))
        	ord.StopPx = Double.NaN;
        else if(validateTag(9887,ord))
        	ord.Currency = null;        	
        else if(validateTag(9375,ord))
        	ord.FutSettDate = null;
        else if(validateTag(9376,ord))
        	ord.SettlCurrency = null;
        return ord;
    }

	
	/**
	 * True only when the field is neither null nor empty; an exception from reading the field is
	 * printed and the tag counts as not set.
	 */
	public boolean validateTag(int tag, Message msg)
	{
		boolean valid=false;
		try {
			if("".equals(msg.getUserDefinedField(tag)) || msg.getUserDefinedField(tag)==null)
				valid=false;
			else
				valid=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return valid;
	}
    
}
