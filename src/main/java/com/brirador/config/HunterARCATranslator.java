package com.brirador.config;

import com.brirador.base.Quant;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This class translates Indigo Messages to Hunter ARCA Messages. The
 * implementation performs no field remapping at this time, there is just some
 * limited message specific processing.
 */
public class HunterARCATranslator extends AbstractTranslator {

	/**
	 * Method translates Indigo OrderReplace to a format that Hunter ARCA will
	 * accept.
	 * 
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {

		// Suppress a zero display quantity

		if (Quant.equals(ord.getDisplayQuantity(), 0.00)) {
			// Only an exact zero is replaced with -1; negative display quantities pass through.
			ord.setDisplayQuantity(-1.00);
		}

		// Buy_short/Sell_short orders are sent without a locate
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = "N";
		}

		
		// Translates the Ord Type P (peg)

		if (ord.OrdType.equals("P")) {
			// Same side-dependent PegSelectionIndex mapping as for new orders.
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			} else if (ord.Side.equals("2") || ord.Side.equals("4")
					|| ord.Side.equals("5") || ord.Side.equals("6")) {
				if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			}
		}
		
		/* Set arcaPrime for Arca */

		String destinationName = ord.getDestinationName();

		// Exact-case match here, while new orders match ignoring case. Replaces leave
		// DiscretionOffset as received.
		if (destinationName.equals("ARCA:PROACTIVE")) {
			ord.setUserDefinedField(8021, String.valueOf(1));
		} else if (destinationName.equals("ARCA:PASSIVE")) {
			ord.setUserDefinedField(8021, String.valueOf(0));
		}

		return ord;

	} // end setOrderReplaceSpecificData()

	/*
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		// CxlType is not supported
		ord.setCxlType("");
		return ord;
	}

	/*
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData( com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		// Modifies and returns the caller's object; no copy is made.
		if (Quant.equals(ord.getDisplayQuantity(), 0.00)) {
			ord.setDisplayQuantity(-1.00);
		}

		// Buy_short/Sell_short orders are sent without a locate
		if (ord.Side.equals("5") || ord.Side.equals("6")) {
			ord.LocateReqd = "N";
		}

		// Translates Peg orders

		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1") || ord.Side.equals("3")) {
				if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			} else if (ord.Side.equals("2") || ord.Side.equals("4")
					|| ord.Side.equals("5") || ord.Side.equals("6")) {
				if (ord.PegSelectionIndex == 0)
					ord.ExecInst = "P"; // passive
				else if (ord.PegSelectionIndex == 1)
					ord.ExecInst = "R"; // RoutePer
				else if (ord.PegSelectionIndex == 2)
					ord.ExecInst = "M"; // Midpoint
			}
		}

		// Arca Prime specific handling
		String destinationName = ord.getDestinationName();
		// An unset Discretion Offset defaults to 0.0.
		ord.DiscretionOffset = Double.isNaN(ord.DiscretionOffset) ? 0.00
				: ord.DiscretionOffset;
		// For orders being routed to Arca Proactive the ArcaPrime(8021) tag
		// is set to '1' and the Discretion Offset is signed based on the side.
		if (destinationName.equalsIgnoreCase("ARCA:PROACTIVE")) {
			ord.setUserDefinedField(8021, String.valueOf(1));

			// NaN was already turned into 0 above, so Math.abs always yields a number. Example:
			// buy with -0.05 sends 0.05; sell with 0.05 sends -0.05. Other sides, including "5"
			// and "6", keep the offset as given.
			if (ord.Side.equals("1")) {
				ord.DiscretionOffset = 0.00 + Math.abs(ord.DiscretionOffset);
			} else if (ord.Side.equals("2")) {
				ord.DiscretionOffset = 0.00 - Math.abs(ord.DiscretionOffset);
			}
		}
		// For orders being routed to Arca Passive the ArcaPrime(8021) tag is set
		// to '0' and the Discretion Offset is signed based on the side.
		else if (destinationName.equalsIgnoreCase("ARCA:PASSIVE")) {
			ord.setUserDefinedField(8021, String.valueOf(0));

			if (ord.Side.equals("1")) {
				ord.DiscretionOffset = 0.00 + Math.abs(ord.DiscretionOffset);
			} else if (ord.Side.equals("2")) {
				ord.DiscretionOffset = 0.00 - Math.abs(ord.DiscretionOffset);
			}
		}
		// Clear the Discretion Offset for other destinations.
		else {

			// Any other destination gets NaN, even after the default of 0.0 above.
			ord.DiscretionOffset = Double.NaN;
		}

		return ord;

	} // end setOrderSpecificData(ZOrder ord)

}
