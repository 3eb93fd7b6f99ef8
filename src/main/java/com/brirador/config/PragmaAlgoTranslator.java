/*
 * Adds the order's SenderSubID (tag 50) as user-defined tag 7621 on new orders, replaces and
 * cancels, then hands each message to GenericSecurityIDTranslator for its own handling. The tag is
 * set before the superclass call, so the base code already sees it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

/**
 * Copies tag 50 (SenderSubID) into Fix Tag 7621 (traderid)
 * on outgoing orders and their subsequent order replaces/cancels.
 */
public class PragmaAlgoTranslator extends GenericSecurityIDTranslator
{
	/**
	 * The tag number under which the trader id travels; one constant keeps all three message types
	 * in step.
	 */
	private static final int traderIDTag = 7621;
	
	public PragmaAlgoTranslator(){
		Log.notice(runtimeClassName,"version",getVersion());
	}
	public String getVersion() {
		return "1.0_1_05-11-2011";
	}
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception{
		ord.setUserDefinedField(traderIDTag,ord.SenderSubID);
		return super.setOrderSpecificData(ord);
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ord) throws Exception{
		ord.setUserDefinedField(traderIDTag,ord.SenderSubID);
		return super.setOrderReplaceSpecificData(ord);
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel ord) throws Exception{
		ord.setUserDefinedField(traderIDTag,ord.SenderSubID);
		return super.setOrderCancelSpecificData(ord);
	}
}
