/*
 * Sets a fixed account on new orders, replaces and cancels, then applies the parent equities
 * defaults. Because the account is set first, the parent already sees it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BarclaysEquitiesTranslator_CampbellDev extends BarclaysEquitiesTranslator {
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		ordCancel.Account = "KYG1";
		
		return super.setOrderCancelSpecificData(ordCancel);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		ordReplace.Account = "KYG1";
		
		return super.setOrderReplaceSpecificData(ordReplace);
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.Account = "KYG1";
		
		return super.setOrderSpecificData(order);
	}

}
