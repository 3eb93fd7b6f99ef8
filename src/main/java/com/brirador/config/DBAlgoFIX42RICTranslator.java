/*
 * Before a cancel or replace goes to the superclass, user-defined fields 5500 through 6000 are
 * copied onto it from the order stored under the message's ticket. That order is found in the
 * shared ticket store by TicketID. When no ticket or order is found, nothing is copied and the
 * message reaches the superclass unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.SecurityMaster;

public class DBAlgoFIX42RICTranslator extends FIX42_RIC_SMFTranslatorV3 {
	protected SecurityMaster sM = SecurityMaster.getInstance();
	private final String className = this.getClass().getName();
	
	/**
	 * Both bounds are inclusive, so each copy writes 501 fields, from 5500 up to 6000.
	 */
	private static final int UDF_LOWEST = 5500;
	private static final int UDF_HIGHEST = 6000;
	
	/** Copies the user-defined fields of the original order into the cancel. */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder origOrder = (t != null) ? t.getOrder() : null;
		
		if (origOrder != null) {
			for (int i=UDF_LOWEST; i <= UDF_HIGHEST; i++) {
				ord.setUserDefinedField(i, origOrder.getUserDefinedField(i));
			}
		}
		return super.setOrderCancelSpecificData(ord);
	}
	
	/** Copies the user-defined fields of the original order into the replace. */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder origOrder = (t != null) ? t.getOrder() : null;
		
		if (origOrder != null) {
			for (int i=UDF_LOWEST; i <= UDF_HIGHEST; i++) {
				ord.setUserDefinedField(i, origOrder.getUserDefinedField(i));
			}
		}
		return super.setOrderReplaceSpecificData(ord);
	}
}
