/*
 * Adjusts outgoing new, replace and cancel messages: each one turns the pair Symbol "VIAb" with
 * suffix "N" into Symbol "VIA" with suffix "B", new and replace orders get Rule80A "A", and a
 * cancel carries over the field 5848 value of the ticket's original order.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class UFJDBSITranslator extends AbstractTranslator{
	private final int ORDER_DATA_UDF_FIELD = 5848;
	private static final String RULE80A_VALUE = "A";
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		// Looks up the ticket by the cancel's TicketID; if the ticket or its order is absent, the
		// field is simply not copied.
		Ticket t = ZConnection.getTicketStore().get(ord.TicketID);
		if (t != null) {
			ZOrder order = t.getOrder();
			if (order != null) {
				String strategyParms = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
				if(!strategyParms.equals("")) {
					ord.setUserDefinedField(ORDER_DATA_UDF_FIELD, strategyParms);
				}
			}
		}
		
		ord.TransactTime="";
		
		ord.CxlType="";
		
		// Symbol Handling
		if(ord.Symbol.equals("VIAb") && ord.SymbolSfx.equals("N"))
		{
			// The renamed symbol is written onto the object copy() returns, and that object is
			// what the method returns.
			ord = (OrderCancel) ord.copy();
			ord.Symbol="VIA";
			ord.SymbolSfx="B";
		}
		return ord;
	}
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		// Symbol Handling
		if(order.Symbol.equals("VIAb") && order.SymbolSfx.equals("N"))
		{
			order = (ZOrder) order.copy();
			order.Symbol="VIA";
			order.SymbolSfx="B";
		}
		order.Rule80A = RULE80A_VALUE;
		return order;
	}
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception 
	{
		// Symbol Handling
		if(ordReplace.Symbol.equals("VIAb") && ordReplace.SymbolSfx.equals("N"))
		{
			ordReplace = (OrderReplace) ordReplace.copy();
			ordReplace.Symbol="VIA";
			ordReplace.SymbolSfx="B";
		}
		ordReplace.Rule80A = RULE80A_VALUE;
		return ordReplace;
	}

	
	
}
