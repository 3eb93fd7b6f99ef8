package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Class	:	Numeric_REGSHO_TransactTimeTranslator
 * Description	:	Passes the sending time (tag 52) through to the transact time (tag 60)
 *			and passes through tags 5900 to 5999 from the original order on replaces and cancels.
 *			Executions get their TargetSubID from the original order.
**/

public class Numeric_REGSHO_TransactTimeTranslator extends NumericRegSHOTranslator
{
	/**
	 * Inclusive range copied on replaces and cancels, 5900 to 5999, which is 100 fields.
	 */
	private static final int UDFLOWEST = 5900;
	private static final int UDFHIGHEST = 5999;

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception
	{
	      	// TransactTime takes the sending time before the parent runs, so the parent sees it.
	      	ord.TransactTime = ord.SendingTime;

		getTagsFromOrigOrder(ord);

		return super.setOrderReplaceSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception
	{
	      	ord.TransactTime = ord.SendingTime;

		getTagsFromOrigOrder(ord);

		return super.setOrderCancelSpecificData(ord);
	}
	/**
	 * New orders get no fields copied from an original.
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception
	{
		ord.TransactTime = ord.SendingTime;

		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
	{
		// The execution is re-keyed to the outbound ticket id before the lookup. TargetSubID is
		// set only when that ticket holds an order.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID (exec.getIncomingTicketIdMapKey());

            Ticket t = ZConnection.getTicketStore().get (exec.TicketID);
            ZOrder order = (t != null) ? t.getOrder() : null;
            if  (order!=null)
            {
              exec.TargetSubID = order.SenderSubID;
            }

            return exec;
	}

	 /**
	  * The replace and cancel overloads do the same copy. Only non-empty values are set, and a
	  * missing ticket or order copies nothing.
	  */
	 protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp = null;
		// get the ticket from the ticketstore based on ID
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		// check to be sure we have found a ticket.
		if(t != null)
		{
		    // get the order from the ticket.
		    ZOrder orig = t.getOrder();
		    if(orig != null)
		    {
			// extract udfs from Order.
			for ( int i = UDFLOWEST; i <= UDFHIGHEST; i++ )
			{
				tmp = orig.getUserDefinedField(i);
				if(tmp != null && tmp.length() > 0)
				{
					ord.setUserDefinedField(i,tmp);
				}
			}
		    }
		}
	}
	 protected void getTagsFromOrigOrder(OrderCancel ord)
	{
		String tmp = null;

		// get the ticket from the ticketstore based on ID
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		// check to be sure we have found a ticket.
		if(t != null)
		{
		    // get the order from the ticket.
		    ZOrder orig = t.getOrder();
		    if(orig != null)
		    {
			// extract udfs from Order.
			for ( int i = UDFLOWEST; i <= UDFHIGHEST; i++ )
			{
				  tmp = orig.getUserDefinedField(i);
				  if(tmp != null && tmp.length() > 0)
				  {
					ord.setUserDefinedField(i,tmp);
				  }
			}
		    }
		}
	}
}
