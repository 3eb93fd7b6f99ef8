/*
 * Marks short-sale new orders, replaces and cancels (sides "5"/"6") with user field 5700. The
 * value is read per ticket from the basket's UDF1 for that symbol, not from a constant.
 * TransactTime is copied from SendingTime, and cancels also get CxlType blanked. The UDF1 lookup
 * goes ticket store, then ticket, then its Wave parent, then that Wave's Basket, then the basket's
 * symbol status.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Used for UDF1 field setting of Reg SHO
 */
public class GenericRegSHOTranslator extends AbstractTranslator {
	private static final int REG_SHO_TAG = 5700;
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			// Tag 5700 is set even when the lookup returns "", so short sales always carry the
			// field.
			ord.setUserDefinedField(REG_SHO_TAG, getUDF1FromTicketID(ord.TicketID));
		}
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.TransactTime = ord.SendingTime;
		ord.CxlType = "";
		if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.setUserDefinedField(REG_SHO_TAG, getUDF1FromTicketID(ord.TicketID));
		}
		return ord;
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)
			throws Exception {
		ord.TransactTime = ord.SendingTime;
		if(ord.Side.equalsIgnoreCase("5") || ord.Side.equalsIgnoreCase("6")) {
			ord.setUserDefinedField(REG_SHO_TAG, getUDF1FromTicketID(ord.TicketID));
		}
		return ord;
	}

	//Gets the UDF1 value from ticket bucket for Reg SHO
	private String getUDF1FromTicketID(String id) {
		// Stays "" for a null or empty ID, a ticket missing from the store, or a symbol absent
		// from the basket.
		String s = "";
		if (id!= null && id.length() > 0) {
			Ticket t = ZConnection.getTicketStore().get(id);
			BasketSymbolStatus bss = null;
			Basket b;
			if (t != null) {
				// Both casts require the ticket's parent to be a Wave whose parent is a Basket;
				// any other shape throws ClassCastException, which reaches the caller through its
				// throws clause.
				b = ((Basket)((Wave)t.getParent()).getParent());
				bss = b.getSymbol(t.getSymbol());
				if (bss != null) {
					s = bss.getUDF("UDF1");
				}
			}
		}
		return s;
	}
}
