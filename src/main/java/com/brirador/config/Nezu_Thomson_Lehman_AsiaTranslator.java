/*
 * Adds a DeliverToSubID for one algorithmic destination and runs new orders and replaces through a
 * LehmanLMX_V31Translator before the parent translator. Cancels get the DeliverToSubID step only
 * and skip the helper translator. The helper's result is cast back to the message type, and that
 * result, not the original, is what the parent receives.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class Nezu_Thomson_Lehman_AsiaTranslator extends Nezu_Thomson_AsiaTranslator {
	
	private final static String DESTINATION = "Lehman_ALGO";
	private final static String DELIVER_TO_SUB_ID = "DTM";

	/**
	 * One helper translator per instance. Its output is cast to ZOrder or OrderReplace, so it must
	 * return the same message type it was given.
	 */
	private AbstractTranslator lmx31trans = new LehmanLMX_V31Translator();

	@Override
	public String getVersion() {
		return "4.0.2";
	}

	private void setDeliverToSubID (SymbolMessage symMsg) {
		// The destination match ignores case, so any casing of DESTINATION gets DeliverToSubID
		// "DTM". Other destinations are left unchanged.
		if (symMsg.getDestinationName().equalsIgnoreCase(DESTINATION)) {
			symMsg.setDeliverToSubID(DELIVER_TO_SUB_ID);
		}
	}

	public Nezu_Thomson_Lehman_AsiaTranslator() {
		Log.notice(this.getClass().getName()," child constructor getVersion() ", getVersion());
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		setDeliverToSubID(ord);
		// The helper runs after DeliverToSubID is set, so it sees that value.
		ord = (ZOrder) lmx31trans.setOrderSpecificData(ord);
		return super.setOrderSpecificData(ord);
	}	

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		setDeliverToSubID(ord);
		ord = (OrderReplace) lmx31trans.setOrderReplaceSpecificData(ord);
		return super.setOrderReplaceSpecificData(ord);
	}	

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		setDeliverToSubID(ord);
		return super.setOrderCancelSpecificData(ord);
	}

} // Nezu_Thomson_Lehman_AsiaTranslator
