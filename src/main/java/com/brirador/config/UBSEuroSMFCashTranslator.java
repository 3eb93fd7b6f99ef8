/*
 * Sets HandlInst to "2" on the incoming order or replace, then lets the parent translator apply
 * its RIC handling; cancels are left to the parent as is.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class UBSEuroSMFCashTranslator extends UBSEuro_SMFTranslator {

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord.HandlInst = "2";
		return super.setOrderSpecificData(ord);
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord.HandlInst = "2";
		return super.setOrderReplaceSpecificData(ord);
	}
}
