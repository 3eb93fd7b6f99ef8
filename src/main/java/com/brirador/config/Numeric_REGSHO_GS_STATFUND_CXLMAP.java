package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/*
 * Sets the STATFUND account and carries tags 57, 129 and 8031 over from the original order.
 */
public class Numeric_REGSHO_GS_STATFUND_CXLMAP extends Numeric_REGSHO_BroadCortTranslator {

	 public Numeric_REGSHO_GS_STATFUND_CXLMAP()
	 {
		Log.notice(runtimeClassName,"version", getVersion());
	 }

	/**
	 * Replaces copy only tag 8031. A missing ticket, a missing original order or an empty value
	 * leaves the replace unchanged.
	 */
	protected void getTagsFromOrigOrder(OrderReplace ord)
	{
		String tmp = null;

		// get the ticket from the ticketstore based on ID
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		// check to be sure we have found a ticket.
		if(t != null)
		{
			// get the orig order from the ticket.
			ZOrder orig = t.getOrder();

			if(orig != null)
			{
				// extract the custom tag from Order.
				String tag8031 = orig.getUserDefinedField(8031);
				if( tag8031 != null && tag8031.length() > 0 ) ord.setUserDefinedField(8031, tag8031);
			}
		}
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception
	{
		ordReplace.Account = "STATFUND";
		getTagsFromOrigOrder(ordReplace);


		return super.setOrderReplaceSpecificData(ordReplace);
	}

	/**
	 * Cancels carry more than replaces: tags 57, 129 and 8031. Each is copied only when the
	 * original holds a non-empty value.
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord)
	{
		String tmp = null;

		// get the ticket from the ticketstore based on ID
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);

		// check to be sure we have found a ticket.
		if(t != null)
		{
			// get the orig order from the ticket.
			ZOrder orig = t.getOrder();

			if(orig != null)
			{
				// populate the tag57 from the original order
				String tag57 = orig.getTargetSubID();
				if( tag57 != null && tag57.length() > 0 ) ord.TargetSubID = tag57;

				// populate the tag129 from the original order
				String tag129 = orig.getDeliverToSubID();
				if( tag129 != null && tag129.length() > 0 ) ord.setDeliverToSubID(tag129);

				// 8031 - custom field
				String tag8031 = orig.getUserDefinedField(8031);
				if( tag8031 != null && tag8031.length() > 0 ) ord.setUserDefinedField(8031, tag8031);

			}
		}
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception
	{
		// On cancels STATFUND goes into user defined field 1, not into Account as on replaces and
		// new orders.
		ordCancel.setUserDefinedField(1, "STATFUND");

		// Tags are copied before delegating, so the parent sees them.
		getTagsFromOrigOrder(ordCancel);


		return super.setOrderCancelSpecificData(ordCancel);
	}

   public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
   {
	   order.Account = "STATFUND";

	   return super.setOrderSpecificData(order);
   }

   public String getVersion()
   {
	 return "1.1_05-10-2010";
   }

}
