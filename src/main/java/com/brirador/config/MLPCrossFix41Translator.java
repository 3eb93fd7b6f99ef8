/*
 * Passes outbound messages through AbstractTranslator, then, for replaces and cancels, copies
 * SecurityExchange and the user-defined fields listed in udfTags from the original order in the
 * ZConnection ticket store. New orders are handed to the superclass unchanged. The copy runs after
 * the superclass step, so its values override whatever the superclass set for those fields.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class MLPCrossFix41Translator extends AbstractTranslator {

	/**
	 * User-defined tag numbers to carry over from the original order; adding a number here extends
	 * copying for both replaces and cancels.
	 */
	private int[] udfTags = { 9216 };
	
	private String className = this.getClass().getName();
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);
		return ord;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
			throws Exception {
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		getTagsFromOrigOrder(ord);
		return ord;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
			throws Exception {
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		getTagsFromOrigOrder(ord);
		return ord;
	}

	protected void getTagsFromOrigOrder(OrderReplace ord) {
		String tmp = null;

		// Without a stored ticket, the error is logged and the replace goes out without the copied
		// fields.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			ord.SecurityExchange = orig.SecurityExchange;

			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				// Empty or missing values on the original are skipped, so they never blank a value
				// already on the replace.
				if ((tmp != null) && (tmp.length() > 0)) {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}
		}
	}

	/**
	 * Cancel counterpart of the replace overload, with the same lookup, logging and copy rules.
	 */
	protected void getTagsFromOrigOrder(OrderCancel ord) {
		String tmp = null;

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(className, "getTagsFromOrigOrder()",
					"orig ticket is null for TicketID " + ord.TicketID);
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			ord.SecurityExchange = orig.SecurityExchange;

			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if ((tmp != null) && (tmp.length() > 0)) {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}
		}
	}
}
