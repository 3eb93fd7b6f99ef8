/*
 * Marks each outbound futures message (new, replace, cancel) with the FUTURE security type from
 * Fields and blanks IDSource. It also sets SecurityExchange from the destination name. Each method
 * changes and returns the same message object rather than a copy. New orders and replaces also get
 * MinQuantity set to -1.0.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;

public class MerrilFuturesTranslator extends AbstractTranslator {

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace message)
			throws Exception {
		// tag 167
		message.SecurityType = Fields.getValue(Fields.SECTYPE, "FUTURE");
		// Destination names are matched ignoring case. A destination other than the two listed
		// leaves SecurityExchange as it arrived.
		if (message.getDestinationName().equalsIgnoreCase("Merril_CME"))
			message.SecurityExchange = "2";
		else if (message.getDestinationName().equalsIgnoreCase("Merril_Chicago"))
			message.SecurityExchange = "W";

		message.setMinQuantity(-1.0);

		// we leave idSrc blank to aquire a sym/sfx
		message.IDSource = "";

		return message;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder message) throws Exception {
		// tag 167
		message.SecurityType = Fields.getValue(Fields.SECTYPE, "FUTURE");
		if (message.getDestinationName().equalsIgnoreCase("Merril_CME"))
			message.SecurityExchange = "2";
		else if (message.getDestinationName().equalsIgnoreCase("Merril_Chicago"))
			message.SecurityExchange = "W";

		message.setMinQuantity(-1.0);

		// we leave idSrc blank to aquire a sym/sfx
		message.IDSource = "";

		return message;
	}

	/**
	 * Unlike the new and replace flows, a cancel leaves MinQuantity as it arrived.
	 */
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel message)
			throws Exception {

		// tag 167
		message.SecurityType = Fields.getValue(Fields.SECTYPE, "FUTURE");
		if (message.getDestinationName().equalsIgnoreCase("Merril_CME"))
			message.SecurityExchange = "2";
		else if (message.getDestinationName().equalsIgnoreCase("Merril_Chicago"))
			message.SecurityExchange = "W";

		// we leave idSrc blank to aquire a sym/sfx
		message.IDSource = "";

		return message;
	}

}
