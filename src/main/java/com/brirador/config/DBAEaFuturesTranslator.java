/*
 * Runs the DBAEFuturesTranslator processing for new orders, replaces and cancels, then sets
 * SenderSubID on the returned copy to "portwaretrader2". Executions and cancel rejects go through
 * the parent unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBAEaFuturesTranslator extends DBAEFuturesTranslator{

    private static final String SENDER_SUB = "portwaretrader2";

    public DBAEaFuturesTranslator() {
	super();
    }

public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {
   ord= (OrderReplace)super.setOrderReplaceSpecificData(ord);
	ord.SenderSubID = SENDER_SUB;	
	return ord;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
   ord= (OrderCancel)super.setOrderCancelSpecificData(ord);
	ord.SenderSubID = SENDER_SUB;	
	return ord;
    }

    public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
  	ord= (ZOrder)super.setOrderSpecificData(ord);
	ord.SenderSubID = SENDER_SUB;
	return ord;
    }


}
