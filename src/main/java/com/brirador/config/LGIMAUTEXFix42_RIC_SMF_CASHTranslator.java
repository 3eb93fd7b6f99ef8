/*
 * Prepares outgoing order, cancel and replace messages, then hands them to the inherited
 * Fix42_RIC_SMF_CASH translation and returns its result. Each method blanks the on-behalf-of
 * company ID and copies the target sub ID into the deliver-to sub ID. New orders and replaces also
 * set minimum quantity to -1 and route by the symbol suffix.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class LGIMAUTEXFix42_RIC_SMF_CASHTranslator extends Fix42_RIC_SMF_CASHTranslator {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		// the symbol suffix doubles as the execution destination
		if (ord.SymbolSfx != null && ord.SymbolSfx.length() > 0) {
			ord.ExDestination = ord.SymbolSfx;
		}
		
		ord.setDeliverToSubID(ord.TargetSubID);
		// The edits are made before the superclass call, so the superclass can still overwrite any
		// of these fields.
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.setDeliverToSubID(ord.TargetSubID);
		return super.setOrderCancelSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.setOnBehalfOfCompID("");
		ord.setMinQuantity(-1);
		if (ord.SymbolSfx != null && ord.SymbolSfx.length() > 0) {
			ord.ExDestination = ord.SymbolSfx;
		}

		ord.setDeliverToSubID(ord.TargetSubID);
		return super.setOrderReplaceSpecificData(ord);
	}
}
