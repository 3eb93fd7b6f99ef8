/*
 * Rewrites the OrdStatus of cancel rejects that report status 4 or 8, replacing it with the status
 * of the ticket found through the reject's ClOrdID, and then hands the reject to the FIX 4.2
 * translator.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class NYSETranslator_FIX42_V2 extends NYSETranslator_FIX42 {
	public NYSETranslator_FIX42_V2() throws Exception {
	}

	@Override
	public CancelReject setCancelRejectSpecificData(final CancelReject cancelReject) throws Exception {

		final String ordStatus = cancelReject.OrdStatus;
		// OrdStatus 4 = canceled, 8 = rejected
		if (ordStatus != null && (ordStatus.equals("4")
				|| ordStatus.equals("8"))) {
			Log.debug(getClass().getName(), "",
					cancelReject.OrderID + " Reject received with OrdStatus=" + ordStatus
							+ ", overwriting with ticket's status of ");
			// The ticket ID is resolved from the ClOrdID as received, before the parent maps the
			// ClOrdID back to internal form.
			cancelReject.TicketID = (TicketIDMapper.getInstance()
					.getOutboundOrderTicketID(cancelReject.getClOrdID()));

			final Ticket t = ZConnection.getTicketStore().get(cancelReject.TicketID);

			// If no ticket is found, the reject keeps the OrdStatus it arrived with.
			if (t != null) {
				cancelReject.OrdStatus = t.getStatus();
				Log.debug(getClass().getName(), "",
						cancelReject.OrderID + " overwritten with ticket's status of " + t.getStatus());
			}

		}
		return super.setCancelRejectSpecificData(cancelReject);
	}

}
