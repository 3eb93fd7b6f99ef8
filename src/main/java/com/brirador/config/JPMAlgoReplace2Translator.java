/*
 * Fills SecurityID and IDSource on outbound orders, cancels and replaces from the UDF1 and UDF2
 * values of the ticket's symbol in its basket. Replaces also carry over a fixed set of
 * user-defined fields from the original order. Messages are edited in place and returned, and an
 * empty lookup result leaves the existing field alone.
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
import com.brirador.utils.Log;

public class JPMAlgoReplace2Translator extends AbstractTranslator{

	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		// Each lookup runs twice, once for the test and once for the value. Both calls go through
		// the ticket store and basket.
		if (getUDF1FromTicketID(ord.TicketID).length() > 0)
			ord.SecurityID = getUDF1FromTicketID(ord.TicketID);
		if (getUDF2FromTicketID(ord.TicketID).length() > 0)
			ord.IDSource = getUDF2FromTicketID(ord.TicketID);
		return ord;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(OrderCancel ord){
		if (getUDF1FromTicketID(ord.TicketID).length() > 0)
			ord.SecurityID = getUDF1FromTicketID(ord.TicketID);
		if (getUDF2FromTicketID(ord.TicketID).length() > 0)
			ord.IDSource = getUDF2FromTicketID(ord.TicketID);
		return ord;
	}
    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
		if (getUDF1FromTicketID(ord.TicketID).length() > 0)
			ord.SecurityID = getUDF1FromTicketID(ord.TicketID);
		if (getUDF2FromTicketID(ord.TicketID).length() > 0)
			ord.IDSource = getUDF2FromTicketID(ord.TicketID);
        // Without the stored ticket the replace keeps only the SecurityID and IDSource changes,
        // and this is logged at info level.
        Ticket t = (Ticket)ZConnection.getTicketStore().get(ord.TicketID);
		if(t==null){
			Log.info("JPMAlgoReplaceTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + ord.TicketID );
			return ord;
		}
		ZOrder originalOrder = (ZOrder)t.getOrder();
		if(originalOrder!=null){
			// These user-defined field values are copied from the original order so the replace
			// repeats them. Tag 6063 is the exception: it takes the replace's ExpireTime when that
			// is non-empty.
			ord.setUserDefinedField(6061,originalOrder.getUserDefinedField(6061));
			ord.setUserDefinedField(6062,originalOrder.getUserDefinedField(6062));
			
			// If user sets expiretime use it else fall back on old
			if(ord.ExpireTime.length() > 0)
				ord.setUserDefinedField(6063,ord.ExpireTime);
			else
				ord.setUserDefinedField(6063,originalOrder.getUserDefinedField(6063));
			
			ord.setUserDefinedField(6064,originalOrder.getUserDefinedField(6064));
			ord.setUserDefinedField(6065,originalOrder.getUserDefinedField(6065));
			ord.setUserDefinedField(9110,originalOrder.getUserDefinedField(9110));	
		}
		return ord;
	}
	// look up the ticket's symbol in its basket
	private String getUDF1FromTicketID(String id) {
    	// Returns "" when the id is null or empty, the ticket is missing, or the basket has no
    	// entry for the symbol.
    	String value = "";
    	if (id != null && id.length() > 0) {
    		Ticket t = (Ticket)ZConnection.getTicketStore().get(id);
        	BasketSymbolStatus bss = null;
        	if (t != null) {
        		// Walks ticket to parent Wave to that wave's parent Basket. The casts need that
        		// parent chain to hold.
        		Basket b = (Basket)((Wave)t.getParent()).getParent();
        		bss = b.getSymbol(t.getSymbol());
        		if (bss != null)
        			value = bss.getUDF("UDF1");
        	}
    	}
    	return value;
	}	
	private String getUDF2FromTicketID(String id) {
    	String value = "";
    	if (id != null && id.length() > 0) {
    		Ticket t = (Ticket)ZConnection.getTicketStore().get(id);
        	BasketSymbolStatus bss = null;
        	if (t != null) {
        		Basket b = (Basket)((Wave)t.getParent()).getParent();
        		bss = b.getSymbol(t.getSymbol());
        		if (bss != null)
        			value = bss.getUDF("UDF2");
        	}
    	}
    	return value;
	}	

}
