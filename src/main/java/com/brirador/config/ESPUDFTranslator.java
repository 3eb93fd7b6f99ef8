package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Fills SecurityID and Currency from the UDF1 and UDF2 values of the ticket's symbol in its
 * basket, with IDSource 4 (ISIN in FIX).
 */
public class ESPUDFTranslator extends BroadCortTranslator
{

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
        // The base result is discarded. The fields below are set on ord itself, and ord is what is
        // returned.
        super.setOrderReplaceSpecificData(ord);
        
        // UDF1 and UDF2 are the user defined fields of the ticket's symbol in its basket.
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        	ord.SecurityID = tmp;
        
        tmp = getUDF2FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        	ord.Currency = tmp;
        
        // IDSource is set even when no UDF1 was found, so SecurityID keeps its earlier value under
        // this source.
        ord.IDSource = "4";
        
        return ord;
    }
    
    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {  
        // As for replaces, only the changes made to ord itself take effect.
        super.setOrderSpecificData(ord);
        
        // UDF1 and UDF2 are the user defined fields of the ticket's symbol in its basket.
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        	ord.SecurityID = tmp;
        
        tmp = getUDF2FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        	ord.Currency = tmp;
        
        ord.IDSource = "4";
        
        return ord;
    }

    /* (non-Javadoc)
     * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
    	super.setOrderCancelSpecificData(ord);
    	
        // UDF1 is a user defined field of the ticket's symbol in its basket.
        String tmp = getUDF1FromTicketID(ord.TicketID);
        if (tmp != null && tmp.length() > 0)
        	ord.SecurityID = tmp;
        
        // Cancels take no UDF2, so Currency is left as the base class set it.
        ord.IDSource = "4";
        
        return ord;
    }
    
    /**
     * Returns null when the id is empty, the ticket is not in the store, or the basket has no
     * entry for the symbol.
     */
    private String getUDF1FromTicketID(String id)
    {
    	String s =  null;
    	if (id != null && id.length() > 0)
    	{
        	Ticket t = ZConnection.getTicketStore().get(id);
        	BasketSymbolStatus bss = null;
        	if (t != null)
        	{
        		// The ticket's parent must be a Wave and the Wave's parent a Basket. Any other
        		// type throws ClassCastException.
        		Wave w = (Wave)t.getParent();
        		Basket b = (Basket)w.getParent();
        		bss = b.getSymbol(t.getSymbol());
             
        		if (bss != null)
        		{
        			s = (String)bss.getUDF("UDF1");           // get the value of the field as defined by the user
        		}
        	}
    	}
    	
    	return s;
    }
    
    /**
     * This is the same lookup as getUDF1FromTicketID, reading UDF2 instead, and the two must stay
     * in step.
     */
    private String getUDF2FromTicketID(String id)
    {
    	String s =  null;
    	if (id != null && id.length() > 0)
    	{
        	Ticket t = ZConnection.getTicketStore().get(id);
        	BasketSymbolStatus bss = null;
        	if (t != null)
        	{
        		Wave w = (Wave)t.getParent();
        		Basket b = (Basket)w.getParent();
        		bss = b.getSymbol(t.getSymbol());
             
        		if (bss != null)
        		{
        			s = (String)bss.getUDF("UDF2");           // get the value of the field as defined by the user
        		}
        	}
    	}
    	
    	return s;
    }

}
