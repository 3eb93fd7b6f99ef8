/*
 * Fills DeliverToCompID on outgoing executions and cancel rejects with the OnBehalfOfCompID of the
 * inbound order found under the message's TicketID, then hands the message on to Fix40Translator.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;

public class Inbound40KeyTranslator
    extends Fix40Translator
{
	/**
	 * Sets DeliverToCompID from the inbound order's OnBehalfOfCompID.
	 * @param exec The <code>Execution</code> being sent.
	 * @return Returns the processed <code>Execution</code>
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		// The field is set before the superclass call, so Fix40Translator already sees it. With no
		// inbound ticket or order, it keeps whatever value it had.
		Ticket inbound=Inbox.getInstance().getInboundTicket(exec.TicketID);
    if (inbound != null)
    {
      ZOrder order = (ZOrder)inbound.getOrder();
      if (order != null)
      {
        exec.setDeliverToCompID(order.getOnBehalfOfCompID());
      }
    }
    return super.setExecutionSpecificData(exec);
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject)throws Exception
	{
		Ticket inbound=Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (inbound != null)
		{
			ZOrder order = (ZOrder)inbound.getOrder();
			if (order != null)
			{
				cancelReject.setDeliverToCompID(order.getOnBehalfOfCompID());
			}
		}
  	return super.setCancelRejectSpecificData(cancelReject);
 }
}
