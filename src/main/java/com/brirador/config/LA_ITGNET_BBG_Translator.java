/*
 * Resolves the outbound ticket ID on inbound executions and cancel rejects and copies the symbol
 * from the stored original order. For cancels, it first copies user-defined tags 6200 through 9950
 * from the latest order or replace on the ticket, then calls the parent. New orders and replaces
 * pass straight through to the parent. All lookups go through the shared ticket store keyed by
 * ticket ID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class LA_ITGNET_BBG_Translator extends LA_ITGNET_Translator {
	/**
	 * Inclusive bounds of the user-defined tag range copied onto cancels, which covers 3751 tags.
	 */
	private static final int UDFLOWEST = 6200;
	private static final int UDFHIGHEST = 9950;
	public LA_ITGNET_BBG_Translator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	public String getVersion() {
		return "1.0_11-23-2009";
	}	
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		return super.setOrderSpecificData(order);
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		return super.setOrderReplaceSpecificData(ordReplace);
	}
    
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		// The tags are copied before the parent translator runs, so they are already on the cancel
		// when it does.
		getTagsFromOrigOrder(ordCancel);
		return super.setOrderCancelSpecificData(ordCancel);
	}    

    public TicketMessage setExecutionSpecificData(Execution exec) {
    	exec = (Execution) super.setExecutionSpecificData(exec);

    	// Replaces the incoming ticket ID with the outbound one; if no stored ticket matches, the
    	// symbol left by the parent is kept.
    	exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
    	Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
    	if (t!=null) {
	   		Log.notice(this.getClass().getName(), 
        			"setExecutionSpecificData()", t.getOrder().getSymbolWithSuffix());
    		exec.setSymbolWithSuffix(t.getOrder().getSymbolWithSuffix());
    	} 

    	return exec;
    }    
    
    public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {

    	cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
    	Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);
    	if (t!=null) {
	   		Log.notice(this.getClass().getName(), 
        			"setCancelRejectSpecificData()", t.getOrder().getSymbolWithSuffix());
    		// Only the base symbol is copied here, while executions get the symbol with its
    		// suffix.
    		cancelReject.setSymbol(t.getOrder().getSymbol());
    	} 
    	return cancelReject;    	
    }
	/**
	 * get the last orderreplace or order, see if it has user defined fields and
	 * set it in to OrderCancel.
	 * @param ord the cancel that receives the user defined fields
	 */
	private void getTagsFromOrigOrder(OrderCancel ord) {
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
    	if (t==null)  {
    		return;
    	}
    	SymbolMessage orig = getLastValidOrder(t);
    	if (orig!=null) {
			// Only non-empty values are copied, so fields already on the cancel are not cleared by
			// gaps in the source.
			for(int i=UDFLOWEST;i<=UDFHIGHEST;i++) {
				tmp = orig.getUserDefinedField(i);
				if (tmp != null && tmp.length() > 0) {
					ord.setUserDefinedField(i, tmp);
				}
			}
    	}		
	}
	
	private SymbolMessage getLastValidOrder(Ticket ticket) {
		// Looks up a replace by the ticket's current ClOrdID; when none is stored under it, the
		// original order is used.
		String lastClOrdID = ticket.getClOrdID();
		OrderReplace lastOrderReplace = ticket.getOrderReplace(lastClOrdID);
		return (lastOrderReplace != null) ? lastOrderReplace : ticket.getOrder();
	}
	
}
