/*
 * Prepares new orders and replaces for an algorithmic route by working on a copy of each message
 * and passing that copy to the parent security-ID translator. A limit price held in user-defined
 * field -44 overrides the price, and peg difference is blanked to NaN unless the order type is P.
 * SettlmntTyp is always emptied.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class NomuraAlgoTranslator extends GenericSecurityIDTranslator{

	private static final int limitPriceTag = -44;
	private static final int displayQtyTag = -111;
	private static final int displayQtyPercentTag = 9266;

	public NomuraAlgoTranslator() {
		Log.notice(runtimeClassName, "version", getVersion());
	}
	
	
    public String getVersion() {
        return "1.2.3_09-12-2011";
    }

    public TicketMessage setOrderSpecificData(com.brirador.message.ZOrder ord)
		throws Exception {
		
		ord = (ZOrder)ord.copy();
	
		// An absent or empty field keeps the existing price, and "12.5" sets the price to 12.5. A
		// non-numeric value throws NumberFormatException out of this method.
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if (limitPrice != null && limitPrice.length() > 0) {
			double limitPriceDb = Double.parseDouble(limitPrice);
			ord.setPrice(limitPriceDb);
		}
		
		if(!ord.OrdType.equals("P")) ord.PegDifference = Double.NaN;

		// SettlmntTyp field must always be empty	
		ord.SettlmntTyp= "";

		return super.setOrderSpecificData(ord);
	}

    public TicketMessage setOrderReplaceSpecificData(com.brirador.message.OrderReplace ord)
		throws Exception {

		ord = (OrderReplace)ord.copy();
		
		String limitPrice = ord.getUserDefinedField(limitPriceTag);
		if (limitPrice != null && limitPrice.length() > 0) {
			double limitPriceDb = Double.parseDouble(limitPrice);
			ord.Price = limitPriceDb;
		}
		
		// On replaces, a -111 value of 0 clears percent field 9266 and a value of 1 blanks the
		// display quantity with NaN. Any other value, or none, leaves both fields alone.
		String displayQty = ord.getUserDefinedField(displayQtyTag);
		if (displayQty != null && displayQty.equalsIgnoreCase("0")) {
			// clear display qty percent
			ord.setUserDefinedField(displayQtyPercentTag, "");	
		} else if (displayQty != null && displayQty.equalsIgnoreCase("1")) {
			// blank display qty
			ord.setDisplayQuantity(Double.NaN);
		}

		if(!ord.OrdType.equals("P")) ord.PegDifference = Double.NaN;

		// SettlmntTyp field must always be empty	
		ord.SettlmntTyp= "";
		
		return super.setOrderReplaceSpecificData(ord);
	}
}
