/*
 * Rewrites the batch id in user-defined tag 6001 on new orders, replaces and cancels after the
 * parent translator's own handling. Each call joins OnBehalfOfCompID, SenderSubID and the current
 * tag value with pipes and stores the result back in the same tag.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This translator prefixes the Batch ID (tag 6001).
 * 
 * format: OnBehalfOfCompID|SenderSubID|BatchID
 * 
 */
public class DB_BatchID_Translator extends AbstractTranslator {
	private final int	BATCH_ID_TAG	= 6001;

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order = (ZOrder) super.setOrderSpecificData(order);
		// For example, ids X and Y with a batch id of 42 give X|Y|42. Each call adds the prefix
		// again, so a message must pass through only once.
		String batchID = order.getOnBehalfOfCompID() + "|" + order.getSenderSubID() + "|" + order.getUserDefinedField(BATCH_ID_TAG);
		order.setUserDefinedField(BATCH_ID_TAG, batchID);
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// The result of the parent call is used and cast, so the prefix is applied to whatever
		// object the parent returned.
		ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);
		String batchID = ordReplace.getOnBehalfOfCompID() + "|" + ordReplace.getSenderSubID() + "|" + ordReplace.getUserDefinedField(BATCH_ID_TAG);
		ordReplace.setUserDefinedField(BATCH_ID_TAG, batchID);
		return ordReplace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		// Same joining as for orders: OnBehalfOfCompID, SenderSubID, then the existing tag 6001
		// value.
		ordCancel = (OrderCancel) super.setOrderCancelSpecificData(ordCancel);
		String batchID = ordCancel.getOnBehalfOfCompID() + "|" + ordCancel.getSenderSubID() + "|" + ordCancel.getUserDefinedField(BATCH_ID_TAG);
		ordCancel.setUserDefinedField(BATCH_ID_TAG, batchID);
		return ordCancel;
	}
}
