package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderMessage;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * This is the Translator for the the JD outbound Option orders.
 * <p>
 * There are differences in the way symbols are represented in our OMS and the
 * broker FIX. The OMS expects providing symbol as one string. However, broker
 * FIX expects to be split in appropriate fields before sending out. The sample
 * symb: DLGC 08/18/08 C30
 * </p>
 */
public class JD_OptionsTranslator extends AbstractTranslator {

	private final static String className = "JD_OptionsTranslator";

	public JD_OptionsTranslator() {
		Log.info(className, "Version", getVersion());
	}

	@Override
	public String getVersion() {
		return "1.1.2_09-06-2011";
	}

	/**
	 * Sets the Order message specific data on a copy of the order.
	 * 
	 * @param order
	 *            the monitor level copy of the order message.
	 * @return the broker specific copy of the outbound Order message.
	 * @throws Exception
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// The superclass result is copied before the symbol is split, so the option fields land
		// only on the returned copy, never on the message the caller passed in.
		order = (ZOrder) super.setOrderSpecificData(order);
		order = (ZOrder) order.copy();

		setOrderMessageData(order);
		return (order);
	}

	// Same Javadoc as in the super class.
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// The order is the same as for new orders: copy, then split. The split copy then goes
		// through super.setOrderReplaceSpecificData a second time before it is returned.
		ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);
		ordReplace = (OrderReplace) ordReplace.copy();

		setOrderMessageData(ordReplace);

		// return the result of the super class for the updated copy.
		return (super.setOrderReplaceSpecificData(ordReplace));
	}

	// Same Javadoc as in the super class.
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
		ordCancel = (OrderCancel) ordCancel.copy();
		// Parsing here mirrors setOrderMessageData line for line, so a change to the symbol format
		// has to be made in both places.
		String symbol = ordCancel.getSymbolWithSuffix();
		if (symbol.indexOf(" ") != -1) {
			String[] tokens = symbol.split(" ");
			// Only exactly three space-separated parts are parsed. Any other shape leaves all
			// option fields as received and logs nothing. split drops trailing empty strings, so
			// tokens[2] is never empty and charAt(0) cannot throw.
			if (tokens.length == 3) {
				// first field is symb.
				ordCancel.Symbol = tokens[0]; // symb. ex: DLGC

				// second field contains two slashes, so must be mm/dd/yy
				String[] date = tokens[1].split("/"); // 08/18/08
				if (date.length == 3) {
					ordCancel.MaturityMonthYear = "20" + date[2] + date[0]; // "20"+"08"+"08"=200808
					ordCancel.MaturityDay = date[1];
				} // else malformed option symb (not 3 chunks seperated by
				// slashes)

				// check if third field starts with letter 'C'
				if ((tokens[2].charAt(0) == 'C') || (tokens[2].charAt(0) == 'c')) {
					// Any first letter other than C or c, not only P, makes the option a put.
					ordCancel.PutOrCall = 1; // 1 means Call
				} else {
					ordCancel.PutOrCall = 0; // 0 means Put
				}

				// strip off first char from third field to get the Strike
				// Price.
				try {
					// C30 gives 30.0. If parsing fails, StrikePrice keeps its earlier value and
					// the message is still returned.
					ordCancel.StrikePrice = Double.parseDouble(tokens[2].substring(1));
				} catch (Exception ex) {
					Log.error(className, "setOrderCancelSpecificData",
							"Setting of Strike Price Failed to " + "orderCancel symbol "
									+ ordCancel.getSymbolWithSuffix() + " with " + "ClOrdID "
									+ ordCancel.getClOrdID() + " and ticket ID " + ordCancel.getTicketID()
									+ " " + "because of parsing error.");
				}
			} // else malformed option symb (2 or 4 chunk)
		} // else malformed option symb (no spaces)

		return ordCancel;
	}

	/**
	 * Set the order specific data for the 35=D, 35=G messages.
	 */
	private void setOrderMessageData(OrderMessage message) {

		String symbol = message.getSymbolWithSuffix();
		if (symbol.indexOf(" ") != -1) {
			String[] tokens = symbol.split(" ");
			if (tokens.length == 3) {
				// first field is symb.
				message.Symbol = tokens[0]; // symb. ex: DLGC

				// second field contains two slashes, so must be mm/dd/yy
				String[] date = tokens[1].split("/"); // 08/18/08
				if (date.length == 3) {
					message.MaturityMonthYear = "20" + date[2] + date[0]; // "20"+"08"+"08"=200808
					message.MaturityDay = date[1];
				} // else malformed option symb (not 3 chunks seperated by
				// slashes)

				// check if third field starts with letter 'C'
				if ((tokens[2].charAt(0) == 'C') || (tokens[2].charAt(0) == 'c')) {
					message.PutOrCall = 1; // 1 means Call
				} else {
					message.PutOrCall = 0; // 0 means Put
				}

				// strip off first char from third field to get the Strike
				// Price
				try {
					message.StrikePrice = Double.parseDouble(tokens[2].substring(1));
				} catch (Exception ex) {
					Log.error(className, "setOrderMessageData",
							"Setting of Strike Price Failed to " + "message symbol "
									+ message.getSymbolWithSuffix() + " with " + "clientOrder ID "
									+ message.getClOrdID() + " and Ticket ID " + message.getTicketID()
									+ " " + "because of parsing error.");
				}
			} // else malformed option symb (2 or 4 chunk)
		} // else malformed option symb (no spaces)
	}

}
