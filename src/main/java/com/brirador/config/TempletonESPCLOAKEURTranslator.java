/*
 * Runs the UK translator first and then adds venue data to its result. New and replace orders get
 * ExDestination ESPCLOAKEUR. All three message types get user-defined field 9948 set to the
 * security's exchange from SecurityMaster. The lookup uses the symbol with suffix of the message
 * the parent returned. Field 9948 is left alone when the security is unknown or has no exchange.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

public class TempletonESPCLOAKEURTranslator extends TempletonUKTranslator {

	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {

		order = (ZOrder)super.setOrderSpecificData(order);
		order.ExDestination = "ESPCLOAKEUR";
		Security security = null;
		security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
		if(security!=null){
			String exchange = security.getExchange();
			if(exchange!=null && exchange.length()>0)
				order.setUserDefinedField(9948, exchange);
		}
		return order;
	}

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {

		order = (OrderReplace)super.setOrderReplaceSpecificData(order);
		order.ExDestination = "ESPCLOAKEUR";
		Security security = null;
		security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
		if(security!=null){
			String exchange = security.getExchange();
			if(exchange!=null && exchange.length()>0)
				order.setUserDefinedField(9948, exchange);
		}
		return order;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
		// ExDestination is not set here for cancels; only field 9948 is added.
		order = (OrderCancel)super.setOrderCancelSpecificData(order);
		Security security = null;
		security = SecurityMaster.getInstance().getSecurity(order.getSymbolWithSuffix());
		if(security!=null){
			String exchange = security.getExchange();
			if(exchange!=null && exchange.length()>0)
				order.setUserDefinedField(9948, exchange);
		}
		return order;
	}

}
