/*
 * Copies ClientID from SenderSubID and TransactTime from SendingTime on new, replace and cancel
 * orders in place and returns the same object, never setting SecurityType.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * 
 * Don't translate security type = FUT for FIX msgs
 *
 */
public class DBFuturesSkipSecTypeTranslator extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception{
		ordReplace.ClientID=ordReplace.SenderSubID;
		ordReplace.TransactTime=ordReplace.SendingTime;
		return ordReplace;
	}
	 

	public TicketMessage setOrderCancelSpecificData(
			OrderCancel ordCancel) throws Exception {
		ordCancel.ClientID=ordCancel.SenderSubID;
		ordCancel.TransactTime=ordCancel.SendingTime;
		// Cancels also have CxlType cleared to an empty string before they are returned.
		ordCancel.CxlType="";
		return ordCancel;
	}


	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception{       
		order.ClientID=order.SenderSubID;
		order.TransactTime=order.SendingTime;

		return order;
	}

	
}
