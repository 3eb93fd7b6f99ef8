/*
 * Extends the Longview translator for GBP-priced orders. Outgoing new and replace orders have
 * Price and StopPx multiplied by 100. Returning executions are divided by 100 when the inbound
 * order's Currency is GBP. Executions and cancel rejects also get TransactTime copied from
 * SendingTime.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class LongviewTTTranslator extends LongviewTranslator {
	private static final String GBP="GBP";
	
	
	/**
	 * Field initializers run before the constructor body, so className is already set when the
	 * constructor logs.
	 */
	protected String className = this.getClass().getName();
	
	public LongviewTTTranslator() {
		Log.notice(className, "LongviewTTTranslator constructor", "");
	}
	public TicketMessage setExecutionSpecificData (Execution exec) throws Exception {

		Log.info(className, "setExecutionSpecificData", "in method for for symbol " 
				+ exec.getSymbolWithSuffix());
		// The superclass sets OrigClOrdID on exec in place when the inbound ticket's last message
		// type is 3 or 7. Its return value is the same object, so it can be ignored.
		super.setExecutionSpecificData(exec);
	
		//set transact time to sending time
		
		exec.TransactTime = exec.SendingTime;
		Ticket t = Inbox.getInstance().getInboundTicket(exec.getTicketID()); 
		if(t != null) {
			Log.info(className, "setExecutionSpecificData", "found ticket id "+ t.getID() + " for symbol " 
					+ exec.getSymbolWithSuffix());
			ZOrder inbndOrder = t.getOrder();
			if(inbndOrder != null){
				Log.info(className, "setExecutionSpecificData", "found inbound order for symbol " 
						+ exec.getSymbolWithSuffix() + 
						"price is " + exec.Price +
						" ccy is " + inbndOrder.Currency);
				if(GBP.equals(inbndOrder.Currency)){
   				  // The caller's execution keeps its original prices, while the returned copy gets
   				  // Price, LastPx, AvgPx and StopPx divided by 100, e.g. 1250.0 becomes 12.5.
   				  // TransactTime was set on the original before copying.
   				  exec = (Execution) exec.copy();
                  exec.Price /= 100.0;
                  exec.LastPx /= 100.0;
                  exec.AvgPx /= 100.0;
                  exec.StopPx /= 100.0;
                  Log.info(className, "setExecutionSpecificData", "found inbound order for symbol " 
  						+ exec.getSymbolWithSuffix() + 
  						"price set to" + exec.Price);
				}
			}
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cr) throws Exception {

		cr.TransactTime= cr.SendingTime;
		return cr;

	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		if(GBP.equals(ord.Currency)){
			// Scaled in place on the caller's order, e.g. a GBP Price of 12.5 goes out as 1250.0.
			ord.StopPx *= 100;
			ord.Price *= 100;
		}

		return ord;
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception {

		if(GBP.equals(ord.Currency)){
			ord.StopPx *= 100;
			ord.Price *= 100;
		}

		return ord;
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception {
		//nothing special here
		return ord;
	}


	public String getVersion() {
		return "4.0_3";
	}
}
