package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Sends orders and replaces with HandlInst 1 and copies selected
 * user-defined tags and TargetSubID from the original order onto
 * replaces and cancels.
 */
public class GartmoreBXSAlgoTranslator extends GartmoreTranslator {
	/**
	 * User-defined tags copied from the original order onto replaces and
	 * cancels, which don't carry the original values on their own.
	 */
	static final int[] udfTags = {7504, 7505, 7560, 10388, 15001, 15024};

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder)super.setOrderSpecificData(ord);
		// This overrides the HandlInst the base set, which is 3 or 1 depending on destination, so
		// orders always go out with 1.
		ord.HandlInst = "1";

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);

		// Runs after the base step, so copied tags and TargetSubID take precedence over what the
		// base set.
		getTagsFromOrigOrder(ord);
		ord.HandlInst = "1";

		return ord;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);

		getTagsFromOrigOrder(ord);

		return ord;
	}

	/**
	 * A missing ticket is logged, and a missing original order is skipped silently. Empty original
	 * values never overwrite fields already on ord.
	 */
	protected void getTagsFromOrigOrder(SymbolMessage ord) {
		String tmp = null;

		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t == null) {
			Log.error(this.getClass().getName(), "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + ord.TicketID);
			return;
		}

		ZOrder orig = (ZOrder)t.getOrder();
		if(orig == null) {
			return;
		}

		for(int i = 0; i < udfTags.length; ++i) {
			tmp = orig.getUserDefinedField(udfTags[i]);
			if(tmp != null && tmp.length() > 0) {
				ord.setUserDefinedField(udfTags[i], tmp);
			}
		}
		if (orig.TargetSubID != null && orig.TargetSubID.length() > 0) {
			ord.TargetSubID = orig.TargetSubID;
		}
	}
}
