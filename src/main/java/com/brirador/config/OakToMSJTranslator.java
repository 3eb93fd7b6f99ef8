/*
 * Sets IDSource to IDSRC, then looks up the security by symbol with suffix: its RIC becomes
 * SecurityID, and on orders and replaces its currency becomes Currency. The message is then
 * copied, and the copy gets Account "1" and is returned.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class OakToMSJTranslator extends AbstractTranslator {

	static final String IDSRC = "5";

	protected SecurityMaster sM = SecurityMaster.getInstance(); 

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
      
		order.IDSource = IDSRC;
      
		Security sec = sM.getSecurity(order.getSymbolWithSuffix());
		// For an unknown symbol, SecurityID and Currency keep their incoming values, but IDSource
		// has already been set above.
		if (sec != null) {
			order.SecurityID = sec.getRIC();
			order.Currency = sec.getCurrency();
		}
      
		order = (ZOrder) order.copy();
		order.Account = "1";
		return order;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
      
		replace.IDSource = IDSRC;
      
		Security sec = sM.getSecurity(replace.getSymbolWithSuffix());
		if (sec != null) {
			replace.SecurityID = sec.getRIC();
			replace.Currency = sec.getCurrency();
		}
      
		replace = (OrderReplace)replace.copy();
		replace.Account = "1";
		return replace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {

		cancel.IDSource = IDSRC;
      
		Security sec = sM.getSecurity(cancel.getSymbolWithSuffix());
		if (sec != null) {
			// Cancels take only the RIC, not the currency.
			cancel.SecurityID = sec.getRIC();
		}
      
		cancel = (OrderCancel)cancel.copy();
		cancel.Account = "1";
		return cancel;
	}
}
