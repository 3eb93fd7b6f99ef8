/*
 * Translates outgoing orders, replaces and cancels to FIX 4.2. Each uses the security master's RIC
 * as both SecurityID and symbol, with IDSource "5" and an empty suffix. New orders and replaces
 * also take the security's currency. For a replace, the original order is looked up in the ticket
 * store. If that order was flagged with tag 12865 equal to "LMX", the replace's new effective and
 * expire times move from custom tags into tag 168 and ExpireTime.
 */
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

public class LGIM_LehmanLMX42Translator extends Fix42Translator{

	private static final int LMX_UDF_FIELD = 12865;
	private static final int NEW_EFFECTIVE_TIME = 52660;
	private static final int NEW_EXPIRE_TIME = 52661;
	private static final int CONNECTION_POINT_FIELD = 52662;
	private SecurityMaster securityMaster = SecurityMaster.getInstance();

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		Security sec = securityMaster.getSecurity(order.getSymbolWithSuffix());
		// Currency, SecurityID and IDSource are set before the copy, so the caller's order carries
		// them too; only the symbol swap stays on the copy.
		order.Currency = sec.getCurrency();
		order.SecurityID = sec.getRIC();
		order.IDSource = "5";
		order = (ZOrder) order.copy();
		order.Symbol = order.SecurityID;
		order.SymbolSfx = "";
		
		order.setUserDefinedField(LMX_UDF_FIELD, "");
		order.setUserDefinedField(CONNECTION_POINT_FIELD, "");
		
		return super.setOrderSpecificData(order);
	}


	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
		Security sec = securityMaster.getSecurity(ord.getSymbolWithSuffix());
		ord.Currency = sec.getCurrency();
		ord.SecurityID = sec.getRIC();
		ord.IDSource = "5";
		ord = (OrderReplace) ord.copy();
		ord.Symbol = ord.SecurityID;
		ord.SymbolSfx = "";
		
		// The copy keeps the caller's TicketID, so this finds the original order's ticket.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if(t != null) {
			ZOrder order = t.getOrder();
			if(order != null) {
				// Only for an original order flagged "LMX", values from tags 52660 and 52661 move
				// into tag 168 and ExpireTime. The four custom tags are then blanked on the
				// outgoing replace.
				if("LMX".equals(order.getUserDefinedField(LMX_UDF_FIELD))) {
					String newEffectiveTime = ord.getUserDefinedField(NEW_EFFECTIVE_TIME);
					String newExpireTime = ord.getUserDefinedField(NEW_EXPIRE_TIME);
					ord.setUserDefinedField(168, newEffectiveTime);
					ord.ExpireTime = newExpireTime;
					ord.setUserDefinedField(NEW_EFFECTIVE_TIME, "");
					ord.setUserDefinedField(NEW_EXPIRE_TIME, "");
					ord.setUserDefinedField(LMX_UDF_FIELD, "");
					ord.setUserDefinedField(CONNECTION_POINT_FIELD, "");
				}
			}
			else {
				// A missing ticket or order is only logged, and the replace goes on to the
				// superclass without the time mapping.
				Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Order for [" + ord.getSymbolWithSuffix() + "] was not found!");
			}
		}
		else {
			Log.notice("LehmanLMXTranslator", "setOrderReplaceSpecificData", "Ticket for [" + ord.getSymbolWithSuffix() + "] was not found!");
		}
		return super.setOrderReplaceSpecificData(ord);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Unlike orders and replaces, cancels do not set Currency.
		Security sec = securityMaster.getSecurity(ord.getSymbolWithSuffix());
		ord.SecurityID = sec.getRIC();
		ord.IDSource = "5";
		ord = (OrderCancel) ord.copy();
		ord.Symbol = ord.SecurityID;
		ord.SymbolSfx = "";
		return super.setOrderCancelSpecificData(ord);
	}
}
