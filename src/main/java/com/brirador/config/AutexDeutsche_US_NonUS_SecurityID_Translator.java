package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * This translator sets destinations US or EU depending on where the stock is traded by consulting its security master.
 * If an exchange is not listed in security master. It will be routed to Europe. This is a FIX4.2 translator for Delivertosub (destination)
 * on top of the AutexFix42Translator.
 */
public class AutexDeutsche_US_NonUS_SecurityID_Translator extends AutexFix42Translator 
{
	private SecurityMaster sm = SecurityMaster.getInstance();
	
	public AutexDeutsche_US_NonUS_SecurityID_Translator() {
		Log.notice(runtimeClassName,"version", getVersion() );
	}
	
	
	
	public String getVersion() {		
		return "1.0_03-13-2009";	
	}
	
	
	/**
	 * Function that sets an US or EU string into ord.deliverToSubID
	 * 
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		// fill in the standard fields
		order = (ZOrder)super.setOrderSpecificData(order);
		
		// fill in the DeliverToSUBID depending on the exchange, default to EU
		Security sec = sm.getSecurity(order.getSymbolWithSuffix());
		
		// This runs after the parent translation, so the DeliverToSubID set here replaces any
		// value the parent wrote. Only an exchange equal to "US", ignoring case, routes to US. A
		// null, empty or any other exchange goes to EU.
		if(sec!=null && sec.getExchange()!=null && sec.getExchange().length()>0) {
			if(sec.exchange.equalsIgnoreCase("US")) {
				order.setDeliverToSubID("US");
			} else {
				order.setDeliverToSubID("EU");
			}
		} else {
			order.setDeliverToSubID("EU");
		}
		
		// The object returned by the parent is the one returned here, not necessarily the one
		// passed in.
		return order;
	}
	

	/**
	 * Function that sets an US or EU string into ord.deliverToSubID
	 * 
	 */	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		// fill in the standard fields
		ordReplace = (OrderReplace)super.setOrderReplaceSpecificData(ordReplace);
		
		// fill in the DeliverToSUBID depending on the exchange, default to EU
		Security sec = sm.getSecurity(ordReplace.getSymbolWithSuffix());
		
		// Same routing as for new orders, applied after the parent's replace handling.
		if(sec!=null && sec.getExchange()!=null && sec.getExchange().length()>0) {
			if(sec.exchange.equalsIgnoreCase("US")) {
				ordReplace.setDeliverToSubID("US");
			} else {
				ordReplace.setDeliverToSubID("EU");
			}
		} else {
			ordReplace.setDeliverToSubID("EU");
		}
		
		return ordReplace;
	}

	
	/**
	 * Function that sets an US or EU string into ord.deliverToSubID
	 * 
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception {
		// fill in the standard fields
		ordCancel = (OrderCancel)super.setOrderCancelSpecificData(ordCancel);
		
		// fill in the DeliverToSUBID depending on the exchange, default to EU
		Security sec = sm.getSecurity(ordCancel.getSymbolWithSuffix());
		
		// Cancels use the same rule. A cancel is therefore routed like its order as long as the
		// security's exchange has not changed in the security master.
		if(sec!=null && sec.getExchange()!=null && sec.getExchange().length()>0) {
			if(sec.exchange.equalsIgnoreCase("US")) {
				ordCancel.setDeliverToSubID("US");
			} else {
				ordCancel.setDeliverToSubID("EU");
			}
		} else {
			ordCancel.setDeliverToSubID("EU");
		}
		
		return ordCancel;
	}
	
	
	/**
	 * Pass-through to the parent. Executions and cancel rejects get no DeliverToSubID change.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
			exec = (Execution)super.setExecutionSpecificData(exec);
			return exec;			
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception   {
		cancelReject = super.setCancelRejectSpecificData(cancelReject);
		return cancelReject;
	}
}
