/*
 * Extends the DMA chain by copying selected user-defined fields and TargetSubID from the original
 * order in the ZConnection ticket store onto each new order, replace or cancel. The parent
 * translators run after that. Only non-empty values are copied, so fields the message already
 * holds are kept when the original lacks them.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JPMF_MSDW_SMF_ALGOTranslator extends JPMF_MSDW_SMF_DMATranslator {

	// MSE-SWORD tag mappings
	private static final int MSE_SWORD_CPT_TAG = 7504;
	private static final int MSE_SWORD_EXCHANGE_CODE_TAG = 7505;
	private static final int MSE_SWORD_CANCELREPLACESTRATEGY_TAG = 7560;

	// Turquoise tags passed on from the original order
	private static final int TURQUOISE_15001_TAG = 15001;
	private static final int TURQUOISE_15024_TAG = 15024;
	
	private static final int TURQUOISE_10388_TAG = 10388;

	/**
	 * Fields copied by getTagsFromOrigOrder, in this order; adding a tag here is enough to have it
	 * carried over.
	 */
	static final int[] udfTags = {
		MSE_SWORD_CPT_TAG,
		MSE_SWORD_EXCHANGE_CODE_TAG,
		MSE_SWORD_CANCELREPLACESTRATEGY_TAG,
		TURQUOISE_10388_TAG,
		TURQUOISE_15001_TAG,
		TURQUOISE_15024_TAG
	};

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Copying happens before the parent chain, so the delegates receive the message with these
		// fields already set.
		getTagsFromOrigOrder(ord);
		ord = (ZOrder) super.setOrderSpecificData(ord);
		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		getTagsFromOrigOrder(ord);
		ord = (OrderReplace) super.setOrderReplaceSpecificData(ord);
		return ord;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {

		getTagsFromOrigOrder(ord);
		ord = (OrderCancel) super.setOrderCancelSpecificData(ord);
		return ord;
		
	}
	
	protected void getTagsFromOrigOrder(SymbolMessage ord) {

		// get user defined fields from original ticket
		String tmp = null;
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t == null) {
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			// A missing ticket is only logged, and the caller still runs the parent translation on
			// the message as it is.
			return;
		}
		ZOrder orig = t.getOrder();
		if (orig != null) {
			for (int i = 0; i < udfTags.length; i++) {
				tmp = orig.getUserDefinedField(udfTags[i]);
				if (tmp != null && tmp.length() > 0) {
					ord.setUserDefinedField(udfTags[i], tmp);
				}
			}
			if (orig.TargetSubID != null && orig.TargetSubID.length() > 0) {
				ord.TargetSubID = orig.TargetSubID;
			}
		}
	}
}
