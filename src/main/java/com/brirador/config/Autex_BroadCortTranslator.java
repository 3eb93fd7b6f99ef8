/*
 * Fills in an outbound execution before it is sent. It maps the execution's incoming ticket key to
 * the outbound order ticket ID, looks that ticket up in the shared ticket store, and copies the
 * original order's SenderSubID into the execution's TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class Autex_BroadCortTranslator extends BroadCortTranslator {
	
	private final String className = this.getClass().getName();
	
	public Autex_BroadCortTranslator()
	{
		Log.notice(className,"Autex_BroadCortTranslator()",getVersion() +" - 2/2/2007" );
	}
	
	/**
	 * setExecutionSpecificData 
	 * @param exec
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// TicketID is overwritten before the lookup, so the execution keeps the mapped ID even
		// when no ticket is found.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);
		// A missing ticket is logged and the execution is returned without TargetSubID, rather
		// than throwing.
		if(ticket == null){
			Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder order = ticket.getOrder();

		if (order != null) {
			exec.TargetSubID = order.SenderSubID;
		}
		return exec;
	}

	public String getVersion(){
		return "4.0.1";
	}


}
