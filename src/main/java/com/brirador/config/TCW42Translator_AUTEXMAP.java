/*
 * Adjusts FIX 4.2 cancel rejects and executions. A cancel reject with OrdStatus "8" has it blanked
 * before Fix42Translator handles it. An execution gets the outbound ticket ID mapped from its
 * incoming key, plus the original order's SenderSubID as TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class TCW42Translator_AUTEXMAP extends Fix42Translator
{
	private final String className=getClass().getName();

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		if (cancelReject.OrdStatus.equals("8")) cancelReject.OrdStatus = "";

		return super.setCancelRejectSpecificData(cancelReject);
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());

		// A missing ticket is logged and the execution is returned with only TicketID changed.
		Ticket t = ZConnection.getTicketStore().get(exec.TicketID);
		if (t == null)
		{
			Log.error(className,"setExecutionSpecificData",
					"orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}

		ZOrder orig = t.getOrder();
		if(orig != null)
		{
			exec.TargetSubID = orig.getSenderSubID();
		}
		return(exec);
	}

}
