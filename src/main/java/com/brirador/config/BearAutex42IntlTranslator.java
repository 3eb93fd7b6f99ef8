package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TranslatorUtil;

/**
 * Sends the SEDOL as SecurityID with IDSource "2", plus the exchange from the security master.
 * Replaces and cancels also copy user defined fields 6000 to 6999 from the original order.
 */
public class BearAutex42IntlTranslator extends AutexDeliverToSubID42Translator {

	private final SecurityMaster sm = SecurityMaster.getInstance();

	private static final int UDF_LOWEST = 6000;
	private static final int UDF_HIGHEST = 6999;
	
	public BearAutex42IntlTranslator() {
		Log.notice(this.getClass().getName(), 
				"child constructor getVersion() ", 
				getVersion());
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		// Use SEDOL as SecurityID
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		// With no security master entry, SecurityID, IDSource and SecurityExchange keep their
		// incoming values.
		if (security != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
			ord.IDSource = "2";
			ord.SecurityExchange = security.getExchange();
		}
		return super.setOrderSpecificData(ord);
	}

	/**
	 * Replace common translator stuff plus any extra order replace stuff.
	 * ORDER REPLACE ONLY.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)
	throws Exception {
		// Use SEDOL as SecurityID
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
			ord.IDSource = "2";
			ord.SecurityExchange = security.getExchange();
		}

		// Carry over the user defined fields of the original order
		Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
		// The original order comes from the ticket stored under this message's TicketID.
		ZOrder origOrder = ticket.getOrder();
		// All 1000 tags from 6000 through 6999 are copied, overwriting whatever this message held
		// in that range with the original order's values.
		for (int i = UDF_LOWEST; i <= UDF_HIGHEST; i++) {
			ord.setUserDefinedField(i, origOrder.getUserDefinedField(i));
		}
		// The copied fields are in place before the parent translator runs.
		return super.setOrderReplaceSpecificData(ord);
	}		                

	/**
	 * Replace common translator stuff plus any extra order cancel stuff.
	 * ORDER CANCEL ONLY.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)
	throws Exception {
		// Use SEDOL as SecurityID
		Security security = sm.getSecurity(ord.getSymbolWithSuffix());
		if (security != null) {
			ord.SecurityID = TranslatorUtil.getCustomSMFColVal(security, ord.getSymbolWithSuffix(), "SEDOL");
			ord.IDSource = "2";
			ord.SecurityExchange = security.getExchange();
		}

		// Carry over the user defined fields of the original order
		Ticket ticket = ZConnection.getTicketStore().get(ord.TicketID);
		ZOrder origOrder = ticket.getOrder();
		for (int i = UDF_LOWEST; i <= UDF_HIGHEST; i++) {
			ord.setUserDefinedField(i, origOrder.getUserDefinedField(i));
		}
		return super.setOrderCancelSpecificData(ord);
	}		                

	public String getVersion(){
		return "4.0_2";
	}

}
