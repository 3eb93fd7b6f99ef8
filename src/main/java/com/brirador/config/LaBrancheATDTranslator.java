/*
 * Fills per-message routing fields for the ATD destination by moving the account between Account
 * and a header comp ID. The three outbound hooks (new order, replace, cancel) each change one
 * field and return the same object, and the two inbound hooks (execution, cancel reject) overwrite
 * Account. None of the overrides calls the Fix42Translator implementation, so only the field
 * changes made here are applied.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Translator for the LaBranche ATD destination: the account is sent in
 * OnBehalfOfCompID and read back from DeliverToCompID.
 */
public class LaBrancheATDTranslator extends Fix42Translator {
	/**
	 * Logs the version once when the translator is built; the call goes through the overridable
	 * getVersion.
	 */
	public LaBrancheATDTranslator() {
		super();
		Log.notice(this.getClass().getName(), "getVersion() ", getVersion());
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// Account itself is left as it is; only the header field is copied from it.
		order.setOnBehalfOfCompID(order.Account);
		return order;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		orderReplace.setOnBehalfOfCompID(orderReplace.Account);
		return orderReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		orderCancel.setOnBehalfOfCompID(orderCancel.Account);
		return orderCancel;
	}
	
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
		// Any Account the execution already carried is replaced, even when DeliverToCompID is
		// null.
		exec.Account = exec.getDeliverToCompID();
		return exec;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.Account = cancelReject.getDeliverToCompID();
		return cancelReject;
	}
	
	public String getVersion() {
		return "4.0.2";
	}
}
