/*
 * Routes executions and cancel rejects for inbound tickets back to the firm that sent the order by
 * setting DeliverToCompID to that order's OnBehalfOfCompID, logging when it is missing. Executions
 * first pass through the parent InboundTransAvgPxTranslator. Their Symbol may then be replaced by
 * user-defined field -6000 of the inbound order. Cancel rejects skip the parent.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class NyfixInboundTransAvgPxTranslator extends InboundTransAvgPxTranslator {

	public NyfixInboundTransAvgPxTranslator () {
		Log.notice(runtimeClassName, "version",
				getVersion());
	}

	@Override
	public String getVersion() {
		return "1.1_01-09-2009";
	}

	@Override
	public TicketMessage setExecutionSpecificData (Execution exec)
	{
	    Log.info("NyfixInboundTransAvgPxTranslator", "setExecutionSpecificData", " called");
	    String id = "";

	    // The inbound ticket is looked up with the TicketID as it arrives, before the parent
	    // translator runs.
	    Ticket inbound = Inbox.getInstance().getInboundTicket(exec.TicketID);

	    if(inbound != null){
	    	ZOrder orig = inbound.getOrder();

	    	if(orig != null){
				id = orig.getOnBehalfOfCompID();
			}
	    }

	    // DeliverToCompID is set after the parent call, so this value wins over anything the
	    // parent set.
	    exec = (Execution)super.setExecutionSpecificData(exec);
		if(id != null && id.trim().length() > 0){
			exec.setDeliverToCompID(id);
		}else{
			Log.info("NyfixInboundTransAvgPxTranslator", "setExecutionSpecificData", "missing OnBehalfOfCompID");
		}
		
		// Take the symbol from UDF -6000 of the inbound order when present.
		if(inbound != null && inbound.getOrder() != null){
			// An empty or missing -6000 leaves the symbol the parent produced.
			String Symbol = inbound.getOrder().getUserDefinedField(-6000);
			if(Symbol != null && Symbol.length() != 0) {
				exec.Symbol = Symbol;
			}
		}

		return exec;
	}

	@Override
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception{
	    Log.info("NyfixInboundTransAvgPxTranslator", "setCancelRejectSpecificData", " called");
	    String id = "";

	    Ticket inbound = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);

	    if(inbound != null){
	    	ZOrder orig = inbound.getOrder();

	    	if(orig != null){
				id = orig.getOnBehalfOfCompID();
			}
	    }

	    // Cancel rejects are not passed to the parent, so only the routing field changes.
	    if(id != null && id.trim().length() > 0){
			cancelReject.setDeliverToCompID(id);
		}else{
			Log.info("NyfixInboundTransAvgPxTranslator", "setCancelRejectSpecificData", "missing OnBehalfOfCompID");
		}

		return cancelReject;
	}
}
