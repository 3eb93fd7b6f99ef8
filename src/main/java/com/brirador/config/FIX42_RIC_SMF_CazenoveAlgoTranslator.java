/*
 * Adds one step to the parent's RIC handling for new orders, replaces and cancels: once the parent
 * has finished the message, its SenderSubID is copied into OnBehalfOfSubID. Executions and cancel
 * rejects are passed straight to the parent.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

public class FIX42_RIC_SMF_CazenoveAlgoTranslator extends FIX42_RIC_SMF_CitiDMATranslator {
	/**
	 * Logs the version string each time the translator is created.
	 */
	public FIX42_RIC_SMF_CazenoveAlgoTranslator(){
		Log.notice(runtimeClassName, "getVersion() ", getVersion());
	}
	
	@Override
	public String getVersion(){ return "1.0_03-20-2009";}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord)throws Exception{
		// The parent's result is cast back to ZOrder, so it must be of that type; the sub ID is
		// read from the returned message after the parent has run.
		ord = (ZOrder)super.setOrderSpecificData(ord);
		ord.setOnBehalfOfSubID(ord.SenderSubID); // sent in tag 116
		
		return ord;
	}	

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord)throws Exception{
		ord = (OrderReplace)super.setOrderReplaceSpecificData(ord);
		ord.setOnBehalfOfSubID(ord.SenderSubID); // sent in tag 116
		
		return ord;
	}	

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord)throws Exception{
		ord = (OrderCancel)super.setOrderCancelSpecificData(ord);
		ord.setOnBehalfOfSubID(ord.SenderSubID); // sent in tag 116

		return ord;
	}	
	
	@Override
	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception{
		// Delegates with no change, so executions get the parent's ticket mapping and symbol
		// restore.
		return super.setExecutionSpecificData(exec);
	}
	
	@Override
	public CancelReject setCancelRejectSpecificData( CancelReject cancelReject)throws Exception{
		return super.setCancelRejectSpecificData(cancelReject);
	}
}
