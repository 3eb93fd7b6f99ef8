/*
 * Fills SecurityID and Currency on outgoing orders from the basket's per-symbol user fields UDF1
 * and UDF2. The basket is reached through the stored ticket for the message's TicketID and that
 * ticket's parent wave. An empty lookup leaves a field as it was. Every message gets TransactTime
 * from SendingTime and IDSource "5"; cancels take only SecurityID plus an empty CxlType.
 */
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

public class LehmanEuroTranslator extends AbstractTranslator
{

    public LehmanEuroTranslator()
    {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
    {
    	String tmp = getUDF1FromTicketID(ord.TicketID);
    	if(tmp!=null && tmp.length()>0)
    		ord.SecurityID = tmp;
    	tmp = getUDF2FromTicketID(ord.TicketID);
    	if(tmp!=null && tmp.length()>0)
    		ord.Currency = tmp;
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "5";
    	return ord;
    }
    
    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
    {
    	String tmp = getUDF1FromTicketID(ord.TicketID);
    	if(tmp!=null && tmp.length()>0)
    		ord.SecurityID = tmp;
    	tmp = getUDF2FromTicketID(ord.TicketID);
    	if(tmp!=null && tmp.length()>0)
    		ord.Currency = tmp;
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "5";
        return ord;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
    {
    	String tmp = getUDF1FromTicketID(ord.TicketID);
    	if(tmp!=null && tmp.length()>0)
    		ord.SecurityID = tmp;
    	ord.TransactTime = ord.SendingTime;
    	ord.IDSource = "5";
        ord.CxlType="";

    	return ord;
    }


    /**
     * Returns UDF1 for the ticket's symbol in its basket, or an empty string for a null or empty
     * ID, an unknown ticket, or a symbol not in the basket. The casts require the ticket's parent
     * to be a Wave whose parent is a Basket, or a ClassCastException propagates to the caller.
     */
    private String getUDF1FromTicketID(String id)
    {
    	String s = "";
    	if(id != null && id.length()>0)
    	{
    		Ticket t = ZConnection.getTicketStore().get(id);
    		Basket b ;
    		BasketSymbolStatus bss = null; 
    		if(t!=null){
	    		b = (Basket)((Wave)t.getParent()).getParent();
	    		bss = b.getSymbol(t.getSymbol());
	    		if(bss != null) s = bss.getUDF("UDF1");
    		}
    	}
    	return s;    	
    }
    
    /**
     * Same path as getUDF1FromTicketID, reading UDF2 instead.
     */
    private String getUDF2FromTicketID(String id)
    {
    	String s = "";
    	if(id != null && id.length()>0)
    	{
    		Ticket t = ZConnection.getTicketStore().get(id);
    		Basket b ;
    		BasketSymbolStatus bss = null; 
    		if(t!=null){
	    		b = (Basket)((Wave)t.getParent()).getParent();
	    		bss = b.getSymbol(t.getSymbol());
	    		if(bss != null) s = bss.getUDF("UDF2");
    		}
    	}
    	return s;    	
    }
}
