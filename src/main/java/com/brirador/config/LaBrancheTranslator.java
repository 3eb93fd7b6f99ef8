/*
 * Stamps fixed routing comp IDs on outbound new orders, replaces and cancels, then adjusts them by
 * destination name. All three hooks set defaults first and then apply at most one
 * destination-specific override, so a destination matching none of the four names keeps the
 * defaults. None of them calls the AbstractTranslator implementation, and each returns the message
 * it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LaBrancheTranslator extends AbstractTranslator {
    @Override
	public TicketMessage setOrderReplaceSpecificData( OrderReplace ordReplace )
                throws Exception {
        // The defaults must be set before the branch below, since the branches only overwrite
        // DeliverToCompID or add ExecBroker.
        ordReplace.setDeliverToCompID("SDOT");
        ordReplace.setOnBehalfOfCompID("INDI");

		String destinationName = ordReplace.getDestinationName();
        // Example: LABR_PERC ends with DeliverToCompID PERC and OnBehalfOfCompID INDI, while
        // LABR_BOOTH keeps SDOT and gains ExecBroker 1U. Putting the constant first keeps a null
        // destination name from throwing.
        if ("LABR_BOOTH".equals(destinationName)) {
            ordReplace.ExecBroker = "1U";
        } else if ("LABR_PERC".equals(destinationName)) {
            ordReplace.setDeliverToCompID("PERC");
        } else if ("LABR_AR".equals(destinationName)) {
            ordReplace.setDeliverToCompID("AR");
        } else if ("LABR_IS".equals(destinationName)) {
            ordReplace.setDeliverToCompID("IS");
        }

        return ordReplace;
    }

    @Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.setDeliverToCompID("SDOT");
		order.setOnBehalfOfCompID("INDI");

		String destinationName = order.getDestinationName();

		if ("LABR_BOOTH".equals(destinationName)) {
			order.ExecBroker = "1U";
		} else if ("LABR_PERC".equals(destinationName)) {
			order.setDeliverToCompID("PERC");
		} else if ("LABR_AR".equals(destinationName)) {
			order.setDeliverToCompID("AR");
		} else if ("LABR_IS".equals(destinationName)) {
			order.setDeliverToCompID("IS");
		}

		return order;
	}

    @Override
	public TicketMessage setOrderCancelSpecificData( OrderCancel ord ) throws Exception {
        ord.setDeliverToCompID("SDOT");
        ord.setOnBehalfOfCompID("INDI");
        // Only cancels clear CxlType; new orders and replaces leave it alone.
        ord.setCxlType("");

        String destinationName = ord.getDestinationName();

        if ("LABR_BOOTH".equals( destinationName )) {
            ord.ExecBroker = "1U";
        } else if ("LABR_PERC".equals(destinationName)) {
            ord.setDeliverToCompID("PERC");
        } else if ("LABR_AR".equals(destinationName)) {
            ord.setDeliverToCompID("AR");
        } else if ("LABR_IS".equals(destinationName)) {
            ord.setDeliverToCompID("IS");
        }

        return ord;
    }
}
