package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Sends the CUSIP as SecurityID with IDSource "1" on orders, replaces and cancels.
 */
public class BearAutex42USTranslator extends AutexDeliverToSubID42Translator {

	private final SecurityMaster sm = SecurityMaster.getInstance();
	
	public BearAutex42USTranslator() {
		Log.notice(this.getClass().getName(), 
				"child constructor getVersion() ", 
				getVersion());
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Use CUSIP as SecurityID
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		// With no security master entry, SecurityID and IDSource keep their incoming values.
		if (security != null) {
			ord.SecurityID = security.getCusip();
			ord.IDSource = "1";
		}
		// Set before super so the parent translator sees the CUSIP already in place.
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Replace common translator stuff plus any extra order replace stuff.
	 * ORDER REPLACE ONLY.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception {
		// Use CUSIP as SecurityID
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.SecurityID = security.getCusip();
			ord.IDSource = "1";
		}
		return super.setOrderReplaceSpecificData(ord);
	}		                

	/**
	 * Replace common translator stuff plus any extra order cancel stuff.
	 * ORDER CANCEL ONLY.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {
		// Use CUSIP as SecurityID
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.SecurityID = security.getCusip();
			ord.IDSource = "1";
		}
		return super.setOrderCancelSpecificData(ord);
	}		                

	public String getVersion(){
		return "4.0_1";
	}

}
